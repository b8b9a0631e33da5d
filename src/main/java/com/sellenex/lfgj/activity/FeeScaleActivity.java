/*
 * Shows the fee scale as a paged list fetched from the server, with pull-to-refresh and load-more.
 * Every request goes through feeScaleXutils, which sends startNum and num as offset and page size;
 * onRefresh and onLoad only adjust those fields and flag before calling it. Replies arrive at the
 * handler as -48 messages, which append or replace rows in return_data, build or notify the
 * adapter, and reset the footer and both spinners.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.bean.FeeScaleBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收费标准页面
 */

public class FeeScaleActivity extends BaseActivity2 implements  SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private RelativeLayout header;
    private ListView rvFeeScale;
    private RefreshLayout refreshLayout;
    private ProgressBar loadProgressBar;
    private TextView textMore;
    /**
     * When true, the next successful response replaces the list instead of appending to it.
     */
    private boolean flag = false;
    /**
     * Row offset sent as start_num; each assignment sets it to startPage times num.
     */
    private int  startNum=0;
    /**
     * Page size sent as per_pager_nums; also the threshold for deciding whether more data exists.
     */
    private int  num=20;
    /**
     * Zero-based page index; advanced only in onLoad and reset by onRefresh.
     */
    private int startPage=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_scale);
        initView();
        setHeader();
        initData();
    }

    private void initView() {
        header = (RelativeLayout) findViewById(R.id.rl_title_layout);
        rvFeeScale = (ListView) findViewById(R.id.rv_fee_scale);
        refreshLayout = (RefreshLayout) findViewById(R.id.rl_fee_scale);
        View footLayout = View.inflate(context,R.layout.course_listview_footer,null);
		textMore =(TextView)footLayout.findViewById(R.id.text_more);
        loadProgressBar =(ProgressBar) footLayout.findViewById(R.id.load_progress_bar);
        // Added before any adapter is set, which ListView requires on older Android versions; the
        // footer holds the more-text and the load spinner.
        rvFeeScale.addFooterView(footLayout);
        refreshLayout.setChildView(rvFeeScale);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * 头布局的初始化
     */
    private void setHeader() {
        setMiddleTextview(header, "收费标准");
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, true);
    }

    private void initData() {
        // The first request runs with startNum 0 and flag false, so its rows are appended to the
        // empty list.
        feeScaleXutils();
    }

    /**
     * 网络请求
     */
    private void feeScaleXutils() {
        HashMap<String, String> map = new HashMap<>();

        Encrypt.setMap(map,"mlgj_api","repair","charge_standard");
        map.put("user_id", SpUtil.getString("user_id",""));
        map.put("session_key", SpUtil.getString("session_rndid",""));
        map.put("property_id", SpUtil.getString("property_id",""));
        map.put("community_id", SpUtil.getString("community_id",""));
        map.put("start_num",""+startNum);
        map.put("per_pager_nums",""+num);
        Futil.xutils(Command.TextUrl, map, handler, -48);
    }

    private List<FeeScaleBean.ReturnDataBean> return_data = new ArrayList<>();
    private CommonAdapter<FeeScaleBean.ReturnDataBean> adapter;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==-48){
                String jsonStr = msg.obj.toString();
                String judje = Futil.judge(jsonStr, context);
                if (judje.equals("1")){
                    // Cleared here, after judge, so a failed refresh leaves the list as it was.
                    if (flag){
                        return_data.clear();
                        flag=false;
                    }
                    Gson gson = new Gson();
                    FeeScaleBean feeScaleBean = gson.fromJson(jsonStr, FeeScaleBean.class);
                    // Rows are copied one by one onto return_data, the list the adapter was built
                    // over, before the adapter is created or notified.
                    List<FeeScaleBean.ReturnDataBean> return_data1 = feeScaleBean.getReturn_data();
                    for (int i = 0; i < return_data1.size(); i++) {
                        return_data.add(return_data1.get(i));
                    }
                    // A short page marks the end: with num 20, 13 returned rows show the no-more
                    // text, while exactly 20 still offer load more even if the next page is empty.
                    textMore.setText(return_data1.size() < num ? "无更多数据..." : "加载更多...");

                    // The adapter is built on the first successful response, over the whole list
                    // gathered so far; later responses notify it.
                    if (adapter == null) {
                        adapter = new CommonAdapter<FeeScaleBean.ReturnDataBean>(context,R.layout.item_fee_scale,return_data) {
                            @Override
                            protected void convert(ViewHolder holder, FeeScaleBean.ReturnDataBean returnDataBean, int position) {
                                holder.setText(R.id.tv_left_text,returnDataBean.getSort_name());
                                holder.setText(R.id.tv_right_text,returnDataBean.getLabor_price());
                            }
                        };
                        rvFeeScale.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                }
				// These resets run for every -48 reply, successful or not, so a failed request
				// still stops both spinners and shows the footer text again.
				textMore.setVisibility(View.VISIBLE);
				loadProgressBar.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRefresh() {
        // flag stays true if the refresh reply fails, so a later successful load still replaces
        // the list.
        flag=true;
        startNum =0;
        startPage=0;
        // Reset here so an earlier no-more state doesn't remain after reloading from the first
        // page.
        textMore.setText("加载更多...");
        feeScaleXutils();
    }

    @Override
    public void onLoad() {
        // Hides the more-text and shows the progress bar until the handler's reply restores them.
        textMore.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.VISIBLE);
        // Moves to the next page before the offset is computed, unless a refresh has not yet
        // succeeded. With num 20, the second load gives startPage 2 and startNum 40.
        if (!flag) {
            startPage++;
        }
        startNum=startPage*num;
        feeScaleXutils();
    }
}
