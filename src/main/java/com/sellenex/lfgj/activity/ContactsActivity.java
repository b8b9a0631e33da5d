/*
 * Shows owners grouped by building as swipeable tabs. The owner list is requested with the stored
 * user, session, property and community ids. A successful reply is cached under "jsonStr" in
 * preferences and turned into one InfoPager per building, with building numbers as tab titles.
 * With no network at startup the cached reply is shown instead. Pull-to-refresh sends the request
 * again, and the handler stops the refresh animation after any reply.
 */
package com.sellenex.lfgj.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.adapter.InfoTabAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.InfoBean;
import com.sellenex.lfgj.tabdetail.BaseNews;
import com.sellenex.lfgj.tabdetail.InfoPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ContactsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout header;
    /**
     * Set to this at the start of onCreate, before any request, so the handler and dispalay can
     * use it.
     */
    private Context context;
    private TabPageIndicator indicator;
    private ViewPager viewpager;
    private SwipeRefreshLayout wrlContact;
    /**
     * One page per building, at the same index as its tab title; a new list replaces it on every
     * display.
     */
    ArrayList<BaseNews> mNewsList;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A good reply is cached as the raw string under "jsonStr"; initData shows this cache
            // when there is no network.
            String jsonStr = message.obj.toString();
            // The reply object is used both as a JSONObject for logging and as a string for
            // parsing and caching.
            JSONObject json = (JSONObject) message.obj;
            System.out.println("this is info" + json.toString());
            if (message.what == -27) {
                // Only a reply that Futil.judge rates "1" is cached and displayed; others leave
                // the current pages as they are.
                if (Futil.judge(jsonStr, context).equals("1")) {
                    SpUtil.setString("jsonStr", jsonStr);
                    dispalay(jsonStr);
                }
            }
            //请求返回后结束刷新动画
            wrlContact.setRefreshing(false);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        context=this;
        initView();
        setHeader();
        initData();
    }

    /**
     * Encrypt.setMap fills in the module, controller and action names; the user id, session key
     * and location ids are added here explicitly. The reply comes back as -27.
     */
    private void infoXutils() {

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "msg", "owner_list");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("property_id", SpUtil.getString("property_id", ""));
        map.put("community_id", SpUtil.getString("community_id", ""));
        Futil.xutils(Command.TextUrl, map, handler, -27);
    }

    /**
     * Parses the reply into buildings with Gson and rebuilds the pager and tabs. When parsing
     * gives no bean or no return_data, the current pages stay as they are.
     */
    public void dispalay(String jsonStr) {
        Gson gson = new Gson();
        InfoBean infoBean=gson.fromJson(jsonStr,InfoBean.class);
        // 没有缓存数据时不显示
        if (infoBean == null || infoBean.getReturn_data() == null) {
            return;
        }
        //接收数据的集合
        mNewsList = new ArrayList<BaseNews>();
        List<String> buildList=new ArrayList<>();
        // The i-th building number and the i-th pager share an index, so each tab title lines up
        // with its page.
        for (int i = 0; i <infoBean.getReturn_data().size(); i++) {
           String building_no= infoBean.getReturn_data().get(i).getBuilding_no();
            buildList.add(building_no);
            List<InfoBean.ReturnDataBean.UnitBean> unit= infoBean.getReturn_data().get(i).getUnit();
            mNewsList.add(new InfoPager((Activity) context,unit));
        }
        //为viewpager添加adapter
        viewpager.setAdapter(new InfoTabAdapter(context,buildList,mNewsList));
        //将viewpager于indicator绑定
       indicator.setViewPager(viewpager);
        // setViewPager ignores the pager it is already bound to: a reload's tabs need this call.
        indicator.notifyDataSetChanged();
        //viewPager的页面切换监听
       indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A page loads its own data when it is selected by swiping or by tapping its tab.
                mNewsList.get(i).initData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private void initView() {
        header = (RelativeLayout) findViewById(R.id.info_title);
       indicator = (TabPageIndicator) findViewById(R.id.indicator);
        wrlContact = (SwipeRefreshLayout) findViewById(R.id.wrl_contact);

        viewpager = (ViewPager) findViewById(R.id.pager);
        // Pull-to-refresh calls onRefresh, which sends the request again.
        wrlContact.setOnRefreshListener(this);
    }

    /**
     * With a network the list is requested; otherwise the last cached reply is displayed, read
     * with an empty default.
     */
    private void  initData() {
        if (Futil.isNetworkConnected()) {
           infoXutils();
        } else {
            String jsonStr = SpUtil.getString("jsonStr", "");
            dispalay(jsonStr);
        }
    }
    public void setHeader() {
        setMiddleTextview(header, "消息");
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, true);
    }

    @Override
    public void onRefresh() {
        // Unlike initData, this sends the request without checking the network first.
        infoXutils();
    }
}
