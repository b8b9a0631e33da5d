/*
 * Shows a paged list of service orders of type "W" for the stored user and community, with
 * pull-to-refresh and load-more. onResume, onRefresh and onLoad set the paging state and then call
 * DeliverWaterXutils, which sends the request through Futil.xutils. The reply comes back to
 * handler as message -46. The handler appends the parsed rows to return_data, which backs the list
 * adapter and is passed whole to the detail screen when a row is tapped. flag marks that the next
 * accepted reply must empty the list first, and startNum is the row offset of the page being
 * requested.
 */
package com.sellenex.lfgj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.ManagerInfoActivity2;
import com.sellenex.lfgj.bean.DeliverWaterBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private ListView rvExpress;
    /**
     * Footer text: the load-more prompt, or the no-more-data text once a page comes back short.
     */
    private TextView textMore;
    /**
     * Footer spinner, shown only while a load-more request is waiting for its reply.
     */
    private ProgressBar loadProgressBar;
    private RefreshLayout rlRefresh;
    private SharePreferenceUtil SpUtil;
    private Context context;
    /**
     * Rows of all pages fetched so far, in order. The adapter holds this same list object, so it
     * is changed in place and never replaced.
     */
    private List<DeliverWaterBean.ReturnDataBean> return_data = new ArrayList<>();
    /**
     * True from a refresh, or from a resume with rows on screen, until an accepted reply clears
     * the list. While it is true, onLoad does not advance the page.
     */
    private boolean flag = false;
    /**
     * startNum is the row offset sent as start_num, num is the page size sent as per_pager_nums,
     * and startPage is the page index, so startNum = startPage * num; for example, page 3 starts
     * at row 30.
     */
    private int startNum = 0, num = 10, startPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and SpUtil are first set here, so the handler and DeliverWaterXutils must not
        // run before onCreateView.
        context = getActivity();
        SpUtil = new SharePreferenceUtil(context);
        View view = View.inflate(context, R.layout.fragment_manager1, null);
        // The footer holds textMore and loadProgressBar, which onLoad and the handler switch
        // between.
        View footView = View.inflate(context, R.layout.course_listview_footer, null);
        textMore = (TextView) footView.findViewById(R.id.text_more);
        loadProgressBar = (ProgressBar) footView.findViewById(R.id.load_progress_bar);
        rlRefresh = (RefreshLayout) view.findViewById(R.id.rl_refresh);
        rvExpress = (ListView) view.findViewById(R.id.rv_express);
        //给listview添加一个footView
        rvExpress.addFooterView(footView, null, false);
        //设置listview是下拉刷新ListView
        rlRefresh.setChildView(rvExpress);
        // This fragment's onLoad and onRefresh are the entry points for load-more and
        // pull-to-refresh.
        rlRefresh.setOnLoadListener(this);
        rlRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is marked to be emptied when the response arrives, and the offset is reset to
        // the first page, so the response is not appended after rows already shown.
        if (return_data.size() > 0) {
            flag = true;
            startNum = 0;
            startPage = 0;
            DeliverWaterXutils();
        } else {
            // With nothing shown yet, the current offset is used as it is; on the first resume
            // that offset is 0.
            DeliverWaterXutils();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Receives the replies to DeliverWaterXutils. Built with the no-argument constructor, it runs
     * on the looper of the thread that creates the fragment, and it updates views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply text is read before the message code is checked, so every message sent to
            // this handler needs a non-null obj.
            String jijian = msg.obj.toString();
            Log.d("this is jijian", jijian.toString());
            switch (msg.what) {
                case -46:
                    // Only a reply that Futil.judge answers with "1" changes the list. The footer
                    // and the indicators below are reset either way.
                    if (Futil.judge(jijian, context).equals("1")) {
                        if (!SpUtil.getString("managerservices", "").isEmpty()) {
                            SpUtil.deleteString("managerservices");
                        }
                        // The pending clear happens only after the reply is accepted, so a refresh
                        // that fails keeps the old rows on screen.
                        if (flag) {
                            return_data.clear();
                            flag = false;
                        }
                        Gson gson = new Gson();
                        DeliverWaterBean expressBean = gson.fromJson(jijian, DeliverWaterBean.class);
                        List<DeliverWaterBean.ReturnDataBean> return_data1 = expressBean.getReturn_data();
                        for (int i = 0; i < return_data1.size(); i++) {
                            return_data.add(return_data1.get(i));
                        }
                        // A page shorter than num means the end was reached. For example, 7 rows
                        // with num 10 shows the no-more-data text, while exactly 10 rows keep the
                        // load-more prompt even if nothing follows.
                        textMore.setText(return_data1.size() < num ? "无更多数据..." : "加载更多...");
                        // A response for the first page builds a new adapter over the same
                        // return_data; a later page only notifies it.
                        if (startNum == 0 || rvExpress.getAdapter() == null) {
                        // Because the footer was added before this call, ListView wraps this
                        // adapter in a HeaderViewListAdapter. A later page therefore reaches it
                        // through getWrappedAdapter before notifying it.
                        rvExpress.setAdapter(new CommonAdapter<DeliverWaterBean.ReturnDataBean>(context, R.layout.item_express, return_data) {
                            @Override
                            protected void convert(ViewHolder holder, DeliverWaterBean.ReturnDataBean returnDataBean, final int position) {
                                // Rows are read from return_data by position, which gives the same
                                // object as the item argument.
                                holder.setText(R.id.tv_order_time, "下单时间:" + return_data.get(position).getOrder_times());
                                // The shared item layout's count field is hidden, and its price
                                // field shows the service id.
                                holder.setVisible(R.id.tv_express_count, false);
                                holder.setText(R.id.tv_express_name, return_data.get(position).getService_type());
                                holder.setText(R.id.tv_express_price, return_data.get(position).getService_id());
                                holder.setText(R.id.tv_express_state, return_data.get(position).getStatus());
                                holder.setOnClickListener(R.id.ll_express_layout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A tap passes the whole list and the tapped index, so the
                                        // detail screen picks the row itself. The cast holds
                                        // because return_data is created as an ArrayList.
                                        startActivity(new Intent(context, ManagerInfoActivity2.class).putParcelableArrayListExtra("expressinfo",(ArrayList)return_data).putExtra("position", position));
                                    }
                                });
                            }
                            @Override
                            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                                super.onViewHolderCreated(holder, itemView);
                            }
                        });
                        } else {
                            ((BaseAdapter) ((HeaderViewListAdapter) rvExpress.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                        }
                    }
                    // These run for accepted and rejected -46 replies alike, so the spinner and
                    // both refresh indicators stop after any answer.
                    textMore.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.GONE);
                    rlRefresh.setRefreshing(false);
                    rlRefresh.setLoading(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Encrypt.setMap fills the base parameters for the service_order_list call. Then the stored
     * user, session key and community, type W, and the current paging values are added. The reply
     * arrives on handler as -46, so startNum must be set before this call.
     */
    private void DeliverWaterXutils() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "service", "service_order_list");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("community_id", SpUtil.getString("community_id", ""));
        map.put("service_type", "W");
        map.put("start_num", startNum + "");
        map.put("per_pager_nums", num + "");
        Futil.xutils(com.sellenex.lfgj.constant.Command.TextUrl, map, handler, -46);
    }

    @Override
    public void onRefresh() {
        // Marks the list for clearing and goes back to offset 0. The old rows stay visible until
        // the reply is accepted.
        flag = true;
        startNum = 0;
        startPage = 0;
        // Restores the prompt that a short last page may have replaced.
        textMore.setText("加载更多...");
        DeliverWaterXutils();
    }

    @Override
    public void onLoad() {
        // The prompt is hidden and the spinner shown until the handler answers.
        textMore.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        // The net effect is startPage + 1 unless a refresh has not yet succeeded. For example,
        // the second load gives startPage 2 and startNum 20.
        if (!flag) {
            startPage++;
        }
        startNum = startPage * num;
        DeliverWaterXutils();
    }
}
