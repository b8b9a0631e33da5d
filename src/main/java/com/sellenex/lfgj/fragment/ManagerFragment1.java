/*
 * Shows a paged list of express orders for the stored user and community, with pull-to-refresh and
 * load-more. onResume, onRefresh and onLoad set the paging state and call ExpressXutils, which
 * sends a dsservice_list request through Futil.xutils. The reply returns to handler as message
 * -44, is parsed into ExpressBean rows, and is appended to return_data. The list adapter is then
 * bound or notified over that same list. flag tells the next accepted reply to empty the list
 * first, and a tapped row opens ManagerInfoActivity with the whole list and its index.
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
import com.sellenex.lfgj.activity.ManagerInfoActivity;
import com.sellenex.lfgj.bean.ExpressBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagerFragment1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {
    private ListView rvExpress;
    /**
     * Footer text: the load-more prompt, or the no-more-data text after a short page.
     */
    private TextView textMore;
    /**
     * Footer spinner, visible only while a load-more request is waiting.
     */
    private ProgressBar loadProgressBar;
    private RefreshLayout rlRefresh;
    private SharePreferenceUtil SpUtil;
    private Context context;
    /**
     * Every row fetched so far, page after page. The adapter shares this exact list, so it is
     * cleared and appended in place.
     */
    private List<ExpressBean.ReturnDataBean> return_data = new ArrayList<>();
    /**
     * startNum is the offset sent as start_num, num is the page size sent as per_pager_nums, and
     * startPage is the page index; startNum always ends up as startPage * num, for example 2 * 10
     * = 20.
     */
    private int startNum = 0, num = 10, startPage = 0;
    /**
     * Set by a refresh, or by a resume with rows shown, and cleared by the next accepted reply
     * after it empties the list. While set, onLoad keeps startPage where it is.
     */
    private boolean flag = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and SpUtil are assigned here, so no request or reply may be handled before the
        // view exists.
        context = getActivity();
        SpUtil = new SharePreferenceUtil(context);
        View view = View.inflate(context, R.layout.fragment_manager1, null);
        // The footer's text and spinner are toggled by onLoad and the handler.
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
        // Pull-to-refresh calls onRefresh, and load-more calls onLoad, on this fragment.
        rlRefresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("this is fragment resume", "this is fragment resume");
        // The reply empties the list first so the refetched rows don't duplicate the ones shown.
        startNum = 0;
        startPage = 0;
        if (return_data.size() > 0) {
            flag = true;
            ExpressXutils();
        } else {
            // With an empty list there is nothing to clear, and the reply is added at offset 0.
            ExpressXutils();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gets the replies to ExpressXutils on the looper of the thread that created the fragment, and
     * updates views from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -44:
                    // The reply text is read only for the -44 code.
                    String jijian = msg.obj.toString();
                    // A reply changes the list only when Futil.judge returns "1"; the footer reset
                    // after this block runs in both cases.
                    if (Futil.judge(jijian, context).equals("1")) {
                        // The clear waits for the judge check, so a rejected refresh leaves the
                        // list as it was.
                        if (flag) {
                            return_data.clear();
                            flag = false;
                        }
                        // A non-empty "managerservice" preference is removed on each accepted
                        // reply.
                        if (!SpUtil.getString("managerservice", "").isEmpty()) {
                            SpUtil.deleteString("managerservice");
                        }
                        Gson gson = new Gson();
                        ExpressBean expressBean = gson.fromJson(jijian, ExpressBean.class);
                        // The page's rows are appended after those already held.
                        List<ExpressBean.ReturnDataBean> return_data1 = expressBean.getReturn_data();
                        for (int i = 0; i < return_data1.size(); i++) {
                            return_data.add(return_data1.get(i));
                        }
                        // For example, 4 rows against num 10 shows the no-more-data text; a full
                        // page of 10 keeps the load-more prompt.
                        textMore.setText(return_data1.size() < num ? "无更多数据..." : "加载更多...");
                        // A response for the first page sets a new adapter, always backed by the
                        // same return_data; a later page only notifies it.
                        if (startNum == 0 || rvExpress.getAdapter() == null) {
                        // The footer was added first, so ListView wraps this adapter in a
                        // HeaderViewListAdapter. Later pages unwrap it with getWrappedAdapter and
                        // only notify it.
                        rvExpress.setAdapter(new CommonAdapter<ExpressBean.ReturnDataBean>(context, R.layout.item_express, return_data) {
                            @Override
                            protected void convert(ViewHolder holder, ExpressBean.ReturnDataBean item, final int position) {
                                // Each row shows order time, express type, fee and status; the
                                // count field of the item layout is hidden.
                                holder.setText(R.id.tv_order_time, "下单时间:" + return_data.get(position).getOrdered_time());
                                holder.setVisible(R.id.tv_express_count, false);
                                holder.setText(R.id.tv_express_name, return_data.get(position).getExpress_type());
                                holder.setText(R.id.tv_express_price, return_data.get(position).getExpress_fee());
                                holder.setText(R.id.tv_express_state, return_data.get(position).getStatus());
                                holder.setOnClickListener(R.id.ll_express_layout, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The detail screen gets the whole list, the tapped
                                        // position and an "express" extra. The raw cast works
                                        // because return_data was created as an ArrayList.
                                        startActivity(new Intent(context, ManagerInfoActivity.class).putParcelableArrayListExtra("expressinfo", (ArrayList) return_data).putExtra("position", position).putExtra("express", "express"));
                                    }
                                });
                            }
                        });
                        } else {
                            ((BaseAdapter) ((HeaderViewListAdapter) rvExpress.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                        }
                    }
                    // Done for accepted and rejected replies alike, so the spinner and the refresh
                    // and load indicators stop once any -44 reply arrives.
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
     * Encrypt.setMap fills the base parameters for dsservice_list; the stored user, session key,
     * community and paging values follow, with no service type. The reply comes to handler as -44,
     * so startNum must already hold the wanted offset.
     */
    private void ExpressXutils() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "service", "dsservice_list");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("community_id", SpUtil.getString("community_id", ""));
        map.put("start_num", startNum + "");
        map.put("per_pager_nums", num + "");
        Futil.xutils(com.sellenex.lfgj.constant.Command.TextUrl, map, handler, -44);
    }

    @Override
    public void onRefresh() {
        // The list is only marked for clearing; the old rows remain until the reply is accepted.
        flag = true;
        startNum = 0;
        startPage = 0;
        // Puts back the prompt a previous short page may have replaced.
        textMore.setText("加载更多...");
        ExpressXutils();
    }

    @Override
    public void onLoad() {
        // Show the spinner in place of the prompt until the reply is handled.
        textMore.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        // Equivalent to startPage + 1 unless a refresh has not yet succeeded. For example, the
        // first load gives startNum 10, and the third gives 30.
        if (!flag) {
            startPage++;
        }
        startNum = startPage * num;
        ExpressXutils();
    }
}
