/*
 * Shows a paged list fetched with the service_order_list request for the stored user and
 * community, ten rows per page, with pull-to-refresh and load-more. onResume, onRefresh and onLoad
 * set the shared paging fields (startNum, startPage, flag) and then call DeliverWaterXutils, which
 * sends the request with handler and code -68. The handler parses the reply with Gson and adds the
 * rows to return_data, clearing it first when flag is set. It then binds or notifies the list
 * adapter, updates the footer and ends both indicators. Tapping a row opens ManagerInfoActivity2
 * with the whole list and the tapped position.
 */
package com.sellenex.lfgj.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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

/**
 * 快递管理
 */
public class ManagerFragment3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Once a footer is added, getAdapter returns a HeaderViewListAdapter wrapper instead of the
     * adapter that was set; the handler relies on this when it unwraps it.
     */
    private ListView rvExpress;

    /**
     * Footer label that reads 加载更多... or 无更多数据...; onLoad hides it while a request runs and the
     * handler shows it again.
     */
    private TextView textMore;
    /**
     * 进度条
     */
    private ProgressBar loadProgressBar;
    /**
     * Set from getActivity() in onCreateView; the handler uses it for Futil.judge and for building
     * the adapter.
     */
    private Context context;

    /**
     * 包装回调结果的集合
     */
    private List<DeliverWaterBean.ReturnDataBean> return_data = new ArrayList<>();
    /**
     * Supplies user_id, session_rndid and community_id for every request.
     */
    private SharePreferenceUtil SpUtil;

    /**
     * 是否刷新
     */
    private boolean flag = false;

    /**
     * 开始条数
     */
    private int startNum = 0;

    /**
     * 每页显示的条数
     */
    private int num = 10;

    /**
     * Zero-based page index; onLoad derives startNum as startPage * num, so page 3 gives offset
     * 30.
     */
    private int startPage = 0;


    /**
     * Hosts both pull-to-refresh and load-more; the handler turns both indicators off after each
     * -68 reply.
     */
    private RefreshLayout rlRefresh;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        SpUtil = new SharePreferenceUtil(context);
        View view = View.inflate(context, R.layout.fragment_manager1, null);
        View footLayout = View.inflate(context, R.layout.course_listview_footer, null);
        textMore = (TextView) footLayout.findViewById(R.id.text_more);
        loadProgressBar = (ProgressBar) footLayout.findViewById(R.id.load_progress_bar);

        //获取控件对象
        rlRefresh = (RefreshLayout) view.findViewById(R.id.rl_refresh);
        rvExpress = (ListView) view.findViewById(R.id.rv_express);
        // Footer is added before any adapter is set, which older platform versions require;
        // passing false keeps it from being selectable.
        rvExpress.addFooterView(footLayout,null,false);
        // Links the list to the RefreshLayout; this fragment receives its refresh calls in
        // onRefresh and its load calls in onLoad.
        rlRefresh.setChildView(rvExpress);
        rlRefresh.setOnLoadListener(this);
        rlRefresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("this is fragment3","this is fragment3");
        // Both branches send a request. The reply empties the list first so it replaces the rows
        // instead of adding to them, and the offset goes back to the first page.
        if(return_data.size() > 0){
            flag = true;
            startNum = 0;
            startPage = 0;
            DeliverWaterXutils();
        }else{
            // First display, or an empty list: the request uses the current offset, which stays 0
            // until a load-more changes it.
            DeliverWaterXutils();
        }

    }

    /**
     * 请求网络数据
     */
    private void DeliverWaterXutils() {
        HashMap<String, String> map = new HashMap<>();
        //公共参数
        Encrypt.setMap(map, "mlgj_api", "service", "service_order_list");
        //传参键值对
        map.put("user_id", SpUtil.getString("user_id",""));
        map.put("session_key", SpUtil.getString("session_rndid",""));
        map.put("community_id", SpUtil.getString("community_id",""));
        map.put("service_type", "R");
        map.put("start_num", startNum+"");
        map.put("per_pager_nums", num+"");
        // start_num is the offset and per_pager_nums the page size, so the second page sends 10
        // and 10; the reply reaches handler with what -68.
        Futil.xutils(Command.TextUrl, map, handler, -68);
    }


    /**
     * 更新列表，清空数据，清空条数和设置flag状态
     */
    @Override
    public void onRefresh() {

        // flag makes the next successful reply clear return_data before adding rows, so page one
        // replaces the list instead of adding to it.
        flag = true;
        startNum = 0;
        startPage = 0;
        // An earlier short page may have left 无更多数据... in the footer; a refresh starts over, so
        // the label is reset.
        textMore.setText("加载更多...");

        DeliverWaterXutils();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Swaps the footer label for the progress bar; the handler swaps them back when the reply
        // arrives.
        textMore.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);
        // This adds one to the page unless a refresh has not yet succeeded. After two loads,
        // startPage is 2 and startNum is 20.
        if (!flag) {
            startPage++;
        }
        startNum = startPage * num;
        DeliverWaterXutils();
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply is used as text: Futil.judge checks it and Gson parses it below.
            String json = msg.obj.toString();
            Log.d("this is jijian", json.toString());
            if (msg.what == -68) {
                boolean noMore = false;

                // Only a reply judged "1" changes the list; on any other result the rows stay,
                // flag stays set and noMore stays false.
                if (Futil.judge(json,context).equals("1")) {
                    if (flag){
                        return_data.clear();
                        flag=false;
                    }

                    // A successful reply also removes any stored managerservices value.
                    if (!SpUtil.getString("managerservices", "").isEmpty()){
                        SpUtil.deleteString("managerservices");
                    }
                    Gson gson = new Gson();
                    DeliverWaterBean expressBean = gson.fromJson(json,
                            DeliverWaterBean.class);
                    List<DeliverWaterBean.ReturnDataBean> return_data1 = expressBean.getReturn_data();
                    // With num = 10, a reply of 7 rows sets noMore; a reply of exactly 10 leaves
                    // it false, so one more load is needed to reach the end.
                    noMore = return_data1.size() < num;

                    //遍历结果集，添加到集合中
                    for (int i = 0; i < return_data1.size(); i++) {
                        return_data.add(return_data1.get(i));
                    }
                    //设置适配器
                    if (startNum == 0 || rvExpress.getAdapter() == null) {
                    // A new adapter is built for offset 0 or when none is set; otherwise the
                    // existing adapter already holds return_data itself, so the else branch
                    // unwraps the footer wrapper and notifies it to show the appended rows.
                    rvExpress.setAdapter(new CommonAdapter<DeliverWaterBean.ReturnDataBean>(context, R.layout.item_express, return_data) {
                        @Override
                        protected void convert(ViewHolder holder, DeliverWaterBean.ReturnDataBean returnDataBean, final int position) {
                            // Rows are read from return_data by position; it is the same list the
                            // adapter was given.
                            holder.setText(R.id.tv_order_time, "下单时间:"+return_data.get(position).getOrder_times());
                            holder.setVisible(R.id.tv_express_count, false);
                            holder.setText(R.id.tv_express_name, return_data.get(position).getService_type());
                            holder.setText(R.id.tv_express_price, return_data.get(position).getService_id());
                            holder.setText(R.id.tv_express_state, return_data.get(position).getStatus());

                            holder.setOnClickListener(R.id.ll_express_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Passes the whole list and the tapped index; the cast needs
                                    // the rows to be Parcelable and return_data to be an
                                    // ArrayList, as its initializer makes it.
                                    startActivity(new Intent(context, ManagerInfoActivity2.class)
                                            .putParcelableArrayListExtra("expressinfo", (ArrayList<? extends Parcelable>) return_data)
                                            .putExtra("position", position));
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

                // The footer shows "无更多数据" only when a successful reply returned fewer rows
                // than a full page.
                textMore.setVisibility(View.VISIBLE);
                loadProgressBar.setVisibility(View.GONE);
                textMore.setText(noMore ? "无更多数据..." : "加载更多...");

                //立即停止刷新
                rlRefresh.setRefreshing(false);
                // Both indicators end whether or not the reply succeeded, so neither stays on
                // after a failed request.
                rlRefresh.setLoading(false);


            }
            super.handleMessage(msg);
        }
    };



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs; loading is started from onResume, onRefresh and onLoad, not from visibility
        // changes.
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("this is userviciblehint","this is userviciblehint");
    }
}
