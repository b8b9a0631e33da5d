/*
 * Shows a paged list of service orders of type "H" for the stored user and community, with
 * pull-to-refresh and load-more. onResume, onRefresh and onLoad set the paging state and call
 * DeliverWaterXutils, which sends a service_order_list request through Futil.xutils. The reply
 * arrives on handler as message -67. Accepted replies are parsed into DeliverWaterBean rows and
 * appended to return_data, the list that the adapter displays and that a tap hands to
 * ManagerInfoActivity2. flag asks the next accepted reply to empty the list before appending, and
 * startNum is the offset of the requested page.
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

public class ManagerFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {
    private ListView rvExpress;
    /**
     * Footer label: the load-more prompt, or the no-more-data text when a page comes back short.
     */
    private TextView textMore;
    /**
     * Footer spinner, shown while a load-more request is outstanding.
     */
    private ProgressBar loadProgressBar;
    private RefreshLayout rlRefresh;
    private SharePreferenceUtil SpUtil;
    private Context context;
    /**
     * All rows loaded so far, in page order. The adapter uses this very list, so it is modified in
     * place rather than reassigned.
     */
    private List<DeliverWaterBean.ReturnDataBean> return_data = new ArrayList<>();
    /**
     * startNum is the offset sent as start_num, num is the page size sent as per_pager_nums, and
     * startPage is the page index; onLoad sets startNum = startPage * num, so page 4 begins at row
     * 40.
     */
    private int startNum = 0, num = 10, startPage = 0;
    /**
     * True after a refresh, or after a resume with rows present, until an accepted reply clears
     * the list. onLoad does not step the page while it is true.
     */
    private boolean flag = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and SpUtil are set here, so the handler and DeliverWaterXutils depend on
        // onCreateView having run.
        context = getActivity();
        SpUtil = new SharePreferenceUtil(context);
        View view = View.inflate(context, R.layout.fragment_manager1, null);
        // The footer's label and spinner are swapped by onLoad and the handler.
        View footView = View.inflate(context, R.layout.course_listview_footer, null);
        textMore = (TextView) footView.findViewById(R.id.text_more);
        loadProgressBar = (ProgressBar) footView.findViewById(R.id.load_progress_bar);
        rlRefresh = (RefreshLayout) view.findViewById(R.id.rl_refresh);
        rvExpress = (ListView) view.findViewById(R.id.rv_express);
        //给listview添加一个footView
        rvExpress.addFooterView(footView, null, false);
        //设置listview是下拉刷新ListView
        rlRefresh.setChildView(rvExpress);
        rlRefresh.setOnLoadListener(this);
        // This fragment's onRefresh handles pull-to-refresh, and its onLoad handles load-more.
        rlRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("this is fragment2 onActivityCreated", "this is fragment2 onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the "managerservices" preference that the handler removes after each accepted
        // reply.
        Log.d("this is fragment2 onResumesssssss", SpUtil.getString("managerservices", ""));
        // The list is cleared when the refetch arrives so returned rows are not appended twice.
        if (return_data.size() > 0) {
            flag = true;
            startNum = 0;
            startPage = 0;
            DeliverWaterXutils();
        } else {
            // Nothing is shown, so no clear is marked and the current offset is kept; on the first
            // resume that offset is 0.
            DeliverWaterXutils();
        }
    }

    /**
     * Handles the replies to DeliverWaterXutils on the looper of the thread that created the
     * fragment, and writes to views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply is converted to text before the code is checked, so each message sent to
            // this handler must carry a non-null obj.
            String jijian = msg.obj.toString();
            Log.d("this is jijian", jijian.toString());
            switch (msg.what) {
                case -67:
                    // The list changes only when Futil.judge returns "1"; the footer reset after
                    // this block happens regardless.
                    if (Futil.judge(jijian, context).equals("1")) {
                        if (!SpUtil.getString("managerservices", "").isEmpty()) {
                            SpUtil.deleteString("managerservices");
                        }
                        // The clear waits for an accepted reply, so a refresh that fails leaves
                        // the earlier rows in place.
                        if (flag) {
                            return_data.clear();
                            flag = false;
                        }
                        Gson gson = new Gson();
                        DeliverWaterBean expressBean = gson.fromJson(jijian, DeliverWaterBean.class);
                        // The new page is added after the rows already held.
                        List<DeliverWaterBean.ReturnDataBean> return_data1 = expressBean.getReturn_data();
                        for (int i = 0; i < return_data1.size(); i++) {
                            return_data.add(return_data1.get(i));
                        }
                        // Fewer than num rows marks the end: 3 rows with num 10 shows the
                        // no-more-data text, while a full 10 keeps the load-more prompt.
                        textMore.setText(return_data1.size() < num ? "无更多数据..." : "加载更多...");
                        // A new adapter is created on a success for the first page, always over
                        // return_data; a later page only notifies it.
                        if (startNum == 0 || rvExpress.getAdapter() == null) {
                        // Since the footer was added earlier, ListView wraps this adapter in a
                        // HeaderViewListAdapter, and later pages unwrap it with getWrappedAdapter
                        // before notifying it.
                        rvExpress.setAdapter(new CommonAdapter<DeliverWaterBean.ReturnDataBean>(context, R.layout.item_express, return_data) {
                            @Override
                            protected void convert(ViewHolder holder, DeliverWaterBean.ReturnDataBean returnDataBean, final int position) {
                                // Order time, service type, service id and status are shown, read
                                // from return_data by position; the count field is hidden.
                                holder.setText(R.id.tv_order_time, "下单时间:" + return_data.get(position).getOrder_times());
                                holder.setVisible(R.id.tv_express_count, false);
                                holder.setText(R.id.tv_express_name, return_data.get(position).getService_type());
                                holder.setText(R.id.tv_express_price, return_data.get(position).getService_id());
                                holder.setText(R.id.tv_express_state, return_data.get(position).getStatus());
                                holder.setOnClickListener(R.id.ll_express_layout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A tap sends the whole list plus the tapped index. The
                                        // raw cast works because return_data is created as an
                                        // ArrayList.
                                        startActivity(new Intent(context, ManagerInfoActivity2.class).putParcelableArrayListExtra("expressinfo",(ArrayList) return_data).putExtra("position", position));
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
                    // Reached after accepted and rejected -67 replies alike, so the spinner and
                    // both indicators stop on any answer.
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
     * Encrypt.setMap adds the base parameters for service_order_list. The stored user, session key
     * and community, type H, and the paging values follow. The reply arrives as -67, so callers
     * set startNum first.
     */
    private void DeliverWaterXutils() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "service", "service_order_list");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("community_id", SpUtil.getString("community_id", ""));
        map.put("service_type", "H");
        map.put("start_num", startNum + "");
        map.put("per_pager_nums", num + "");
        Futil.xutils(com.sellenex.lfgj.constant.Command.TextUrl, map, handler, -67);
    }


    @Override
    public void onRefresh() {
        // Marks the list to be emptied and restarts at offset 0. Old rows stay on screen until the
        // reply is accepted.
        flag = true;
        startNum = 0;
        startPage = 0;
        // Restores the prompt in case a short last page replaced it.
        textMore.setText("加载更多...");
        DeliverWaterXutils();
    }

    @Override
    public void onLoad() {
        // The spinner replaces the prompt until the handler has processed the reply.
        textMore.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        // Net effect startPage + 1 unless a refresh has not yet succeeded. For example, startPage
        // 1 gives startNum 10 and requests rows 10 to 19.
        if (!flag) {
            startPage++;
        }
        startNum = startPage * num;
        DeliverWaterXutils();
    }
}
