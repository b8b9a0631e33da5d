/*
 * Shows the signed-in user's door key application records as a paged list, with pull-to-refresh
 * and loading of further pages on scroll. getData posts a request for one page of 10 records
 * starting at start_num. mHandler receives the reply under message code -161, turns each JSON
 * record into a YaoshiJiLu appended to mFriends, and tells the adapter that wraps that same list
 * to redraw. The flags tag, haveshuju and tagdong are shared by the scroll listener, the refresh
 * listener, getData and the handler, and together decide whether another page may be requested.
 * Each resume clears the list and reloads from offset 0.
 */
package com.sellenex.lfgj.lingling.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.BaseActivity2;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.DBdao.CommunitDao;
import com.sellenex.lfgj.lingling.adapter.YaoShiJiLuRecyclerViewAdapter;
import com.sellenex.lfgj.lingling.bean.YaoshiJiLu;
import com.sellenex.lfgj.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenQingJiLuActivity extends BaseActivity2 implements View.OnClickListener {

    private Context mContext;
    private RecyclerView mLookmeList;  //布局
    private ImageView mBack;  //返回
    private ArrayList<YaoshiJiLu> mFriends;   //申请记录集合
    private YaoShiJiLuRecyclerViewAdapter mAdapter;
    private CommunitDao mDao;
    private SwipeRefreshLayout mShuaXin;  //刷新
    /**
     * Offset of the most recently requested page. It moves in steps of 10 to match per_pager_nums,
     * and steps back by 10 when that page comes back empty or cannot be sent, so a later attempt
     * asks for the same offset again.
     */
    private int start_num;
    /**
     * False while a page request is outstanding. It becomes true again once a -161 reply arrives
     * or getData finds no network, and the scroll listener only loads more while it is true.
     */
    private boolean tag = true;
    /**
     * True when the last onScrolled call had a non-zero vertical delta, so reaching idle without
     * real movement does not start a load.
     */
    private boolean tagdong = true;
    /**
     * Cleared when a later page comes back empty, when the reply state is not "1", or when there
     * is no network, which stops loading more; it is set again by the next reply or by a
     * pull-to-refresh.
     */
    private boolean haveshuju = true;
    private MyDialog mDialog;
    private LinearLayoutManager mManager;
    /**
     * Empty-state layout, shown when the server reports a non-"1" state and hidden once a page has
     * records.
     */
    private LinearLayout mmisi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_qing_ji_lu);
        mContext = this;
        initView();
        setData();
        setShuaxin();
        // Only starts the spinner; the first page itself is requested by onResume, which runs
        // after onCreate.
        mShuaXin.setRefreshing(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before the reload keeps rows from an earlier visit from being shown twice when
        // the first page is appended again.
        if (mFriends.size() > 0) {
            mFriends.clear();
            mAdapter.notifyDataSetChanged();
        }
        start_num = 0;
        getData(String.valueOf(start_num));
    }

    /**
     * Requests a save token that comes back with code -10000. The handler calls this again on any
     * state other than "1", so the request repeats until one succeeds.
     */
    private void getSave() {
        Encrypt.GetSaveToken(Encrypt.getSaveString(), mHandler, -10000);
    }

    /**
     * 设置适配器 数据
     */
    private void setData() {
        // The adapter is given mFriends itself, so every change the handler makes to the list must
        // be followed by notifyDataSetChanged.
        mAdapter = new YaoShiJiLuRecyclerViewAdapter(ShenQingJiLuActivity.this, mFriends);
        mLookmeList.setAdapter(mAdapter);
        mManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLookmeList.setLayoutManager(mManager);
    }

    private void setShuaxin() {
        mShuaXin.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks a request as in flight and empties the list before asking for offset 0, so
                // the refreshed first page replaces the old rows instead of adding to them.
                tag = false;
                haveshuju = true;
                mFriends.clear();
                mAdapter.notifyDataSetChanged();
                start_num = 0;
                getData(String.valueOf(start_num));
            }
        });
        mLookmeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when the list came to rest after real movement, no
                // request is outstanding, more data may exist and the last row is visible.
                // Example: with 10 rows loaded, settling with position 9 visible moves start_num
                // from 0 to 10 and requests that page.
                if (tagdong && haveshuju && tag && newState == RecyclerView.SCROLL_STATE_IDLE && mManager.findLastVisibleItemPosition() == mFriends.size() - 1) {
                    tag = false;
                    start_num = start_num + 10;
                    getData(String.valueOf(start_num));
                    mShuaXin.setRefreshing(true);
                }
            }

            /**
             * 当recycleview滚动的时候调用
             * @param dx
             *            横向滚动距离
             * @param dy
             *            纵向滚动距离
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy == 0) {
                    tagdong = false;
                } else {
                    tagdong = true;
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // The what value matches the code passed with each request: -10000 for the token
                // request and -161 for the record list.
                switch (msg.what) {

                    case -10000: //重新获取token
                        JSONObject res = (JSONObject) msg.obj;
                        try {
                            String state = res.getString("state");
                            if (state.equals("1")) {
                                JSONObject json = res.getJSONObject("return_data");
                                String save_token = json.getString("save_token");
                                getData(save_token);
                            } else {
                                getSave();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case -161://接收门禁申请记录
                        JSONObject err = (JSONObject) msg.obj;
                        // Every list reply ends the in-flight state and stops the spinner,
                        // whatever it contains.
                        tag = true;
                        haveshuju = true;
                        mShuaXin.setRefreshing(false);
                        try {
                            String stateerr = err.getString("state");
                            if (!TextUtils.isEmpty(stateerr) && stateerr.equals("1")) {
                                JSONArray jsonArray = err.getJSONArray("return_data");
                                if (jsonArray.length() > 0) {
                                    if (mmisi.getVisibility() == View.VISIBLE) {
                                        mmisi.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An empty page past the first means the data has run out.
                                    // With start_num at 10 it goes back to 0, a toast is shown,
                                    // and loading more is blocked until a refresh or a later
                                    // reply.
                                    if (start_num > 0) {
                                        start_num = start_num - 10;
                                        ToastUtil.show("没有更多数据");
                                        haveshuju = false;
                                    } else {
                                        start_num = 0;
                                    }
                                }
                                // Each field is read with getString, so a record missing any of
                                // these keys throws JSONException. The records after it are then
                                // not added, and the adapter is not told about the ones that were.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String apkey_id = jsonObject.getString("apkey_id");
                                    String door_type = jsonObject.getString("door_type");
                                    String room_add = jsonObject.getString("room_add");
                                    String true_name = jsonObject.getString("true_name");
                                    String phone = jsonObject.getString("phone");
                                    String post_time = jsonObject.getString("post_time");
                                    String status = jsonObject.getString("status");
                                    String remark = jsonObject.getString("remark");
                                    String check_time = jsonObject.getString("check_time");
                                    YaoshiJiLu qingFriend = new YaoshiJiLu();
                                    qingFriend.setTime(post_time);
                                    qingFriend.setZhuangtai(status);
                                    qingFriend.setName(true_name);
                                    qingFriend.setApkey_id(apkey_id);
                                    qingFriend.setCheck_time(check_time);
                                    qingFriend.setDoor_type(door_type);
                                    qingFriend.setPhone(phone);
                                    qingFriend.setRemark(remark);
                                    qingFriend.setRoom_add(room_add);
                                    mFriends.add(qingFriend);
                                }
                                mAdapter.notifyDataSetChanged();
                                mDialog.dismiss();
                            } else {
                                // A non-"1" state shows the empty-state layout and blocks loading
                                // more pages; rows already in the list are kept.
                                haveshuju = false;
                                mDialog.dismiss();
                                if (mmisi.getVisibility() == View.GONE) {
                                    mmisi.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        }

        ;
    };

    /**
     * 获取数据
     */
    public void getData(String startNum) {
        // Offline, nothing is sent. The flags and spinner are reset the way a reply would reset
        // them, and start_num is stepped back by 10 so the failed page is asked for again next
        // time.
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // setMap fills the request's routing fields. The user and session values come from
            // SharedPreUtils and the community id from SpUtil.
            Encrypt.setMap(map, "mlgj_api", "sde", "get_sdkey_apply_list");
            map.put("user_id", SharedPreUtils.getString("user_id", mContext));
            map.put("community_id", SpUtil.getString("community_id", ""));  // 小区ID 参数
            map.put("start_num", startNum);  // 查询起始位置
            map.put("per_pager_nums", "10");  // 每页显示条目数
            map.put("session_key", SharedPreUtils.getString("session_rndid", mContext));
            // The reply comes back to mHandler with what -161.
            Futil.xutils(Command.TextUrl, map, mHandler, -161);
        } else {
            ToastUtil.show("请检查网络");
            haveshuju = false;
            tag = true;
            mShuaXin.setRefreshing(false);
            if (start_num != 0) {
                start_num = start_num - 10;
            }
        }
    }

    private void initView() {
        mDao = new CommunitDao(mContext);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        // The list has to exist before setData hands it to the adapter, which keeps this same
        // instance.
        mFriends = new ArrayList<>();
        mDialog = DialogUtils.GetDialog(this);
        mLookmeList = (RecyclerView) findViewById(R.id.qingqiu_liebiao);
        mmisi = (LinearLayout) findViewById(R.id.ll_misi);
        mShuaXin = (SwipeRefreshLayout) findViewById(R.id.sr_shuxin);
        mShuaXin.setColorSchemeColors(Color.GREEN, Color.RED, Color.BLUE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:  //返回
                finish();
                break;
        }
    }
}
