/*
 * Shows a paged list of keys for the stored community, fetched 15 per page, and returns the tapped
 * key to the calling screen. getData posts a request whose reply reaches handler under what -167.
 * The handler parses return_data into YaoShi objects and appends them to mYaoShis, which the
 * adapter displays. starnumber is the shared paging offset: a pull-up advances it by 15 before the
 * request, and an empty, failed or offline reply steps it back. With no network, the first page is
 * replayed from cached JSON through the same handler case, so online and offline data are parsed
 * the same way.
 */
package com.sellenex.lfgj.lingling.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.BaseActivity2;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.DBdao.CommunitDao;
import com.sellenex.lfgj.lingling.adapter.YaoShiListAdapter;
import com.sellenex.lfgj.lingling.bean.YaoShi;
import com.sellenex.lfgj.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoShiLieBiaoActivity extends BaseActivity2 implements View.OnClickListener {

    private ImageView mFinsh;
    private PullToRefreshListView mYaoShi;
    /**
     * Backing list handed to the adapter; clear and add change it directly, and
     * notifyDataSetChanged redraws after a page is appended.
     */
    private List<YaoShi> mYaoShis;
    private YaoShiListAdapter mAdapter;
    private TextView mShenQing;
    private Context mContext;
    private CommunitDao mDao;
    /**
     * Read from preferences key community_id; sent with each request and used as the prefix of the
     * offline cache key.
     */
    private String mCommunity_id;
    /**
     * Offset of the last page requested, kept a multiple of 15 and never below 0; 0 means the
     * first page.
     */
    private int starnumber;
    /**
     * Empty-state view, shown when the first page comes back empty or not successful.
     */
    private LinearLayout mMisi;
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yao_shi_lie_biao);
        mContext = this;
        mMyDialog = DialogUtils.GetDialog(mContext);
        // initView must run first because setData uses mYaoShi and mYaoShis, and setOnClick needs
        // mShenQing, which setData creates from the footer.
        initView();
        setData();
        setOnClick();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset 0 every time the screen becomes visible, including on return from
        // ShenQingYaoShiActivity. The dialog is dismissed by the -167 handler, or by getData
        // when there is no network.
        if (mYaoShis.size() > 0) {
            mYaoShis.clear();
        }
        starnumber = 0;
        mMyDialog.show();
        getData(0);
    }

    private void setOnClick() {
        mFinsh.setOnClickListener(this);
        mShenQing.setOnClickListener(this);
        mYaoShi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list inside PullToRefreshListView holds its loading header at position 0, so
                // rows are shifted by one; for example, position 1 maps to mYaoShis index 0.
                YaoShi yaoShi = mYaoShis.get(position - 1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", yaoShi);
                intent.putExtras(bundle);
                // Result code 100 carries the chosen YaoShi serialized under the extra "data".
                setResult(100, intent);
                finish();
            }
        });
    }

    private void setData() {
        // The footer holding the apply button is added as not selectable (third argument false),
        // so taps on it reach onClick and never the item listener.
        View view = LayoutInflater.from(this).inflate(R.layout.yashiliebiao_item, null, false);
        mShenQing = (TextView) view.findViewById(R.id.shenqingtixian);
        ListView listview = mYaoShi.getRefreshableView();
        listview.addFooterView(view, null, false);
        mAdapter = new YaoShiListAdapter(this, mYaoShis);
        mYaoShi.setAdapter(mAdapter);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        mYaoShi.setMode(PullToRefreshBase.Mode.BOTH);
        mYaoShi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mYaoShis.clear();
                starnumber = 0;
                getData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset advances before the request; for example, 0 becomes 15 to ask for the
                // second page, and the handler or the offline branch undoes this if nothing
                // arrives.
                starnumber += 15;
                getData(starnumber);
            }
        });
    }

    private void initView() {
        starnumber = 0;
        mDao = new CommunitDao(this);
        mCommunity_id = SpUtil.getString("community_id", "");
        mYaoShis = new ArrayList<YaoShi>();
        mYaoShi = (PullToRefreshListView) findViewById(R.id.yaoshiliebiaolist);
        mMisi = (LinearLayout) findViewById(R.id.ll_misi);
        mFinsh = (ImageView) findViewById(R.id.back);

    }

    /**
     * save is the start offset sent as start_num; replies arrive only through handler, never as a
     * return value.
     */
    public void getData(int save) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> map = new HashMap<String, String>();
            Encrypt.setMap(map, "mlgj_api", "sde", "get_my_sdkeys");
            map.put("user_id", SharedPreUtils.getString("user_id", this));
            map.put("session_key", SharedPreUtils.getString("session_rndid", this));
            map.put("community_id", mCommunity_id);
            map.put("start_num", String.valueOf(save));
            map.put("per_pager_nums", "15");
            map.toString();
            // The reply is delivered to handler with what -167, which is the only case
            // handleMessage processes.
            Futil.xutils(Command.TextUrl, map, handler, -167);
        } else {
            ToastUtil.show("未连接网络");
            mMyDialog.dismiss();
            mYaoShi.onRefreshComplete();
            // Offline during a pull-up, the offset is reverted so the next pull-up retries the
            // same page; for example, 30 goes back to 15, and the next pull-up asks for 30 again.
            if (starnumber > 0) {
                starnumber -= 15;
            } else {
                starnumber = 0;
                //获取缓存
                String string = SharedPreUtils.getString(mCommunity_id + "biao", mContext);
                if (!TextUtils.isEmpty(string)) {
                    // The cached JSON is sent through the same -167 case, so it clears the dialog,
                    // ends the refresh and fills the list exactly like a live reply.
                    Message message = handler.obtainMessage(-167);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    message.obj = jsonObject;
                    handler.sendMessage(message);
                } else {
                    ToastUtil.show("未连接网络!");
                }
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject obj;
            obj = (JSONObject) msg.obj;
            switch (msg.what) {
                case -167:
                    // Every reply, live or cached, ends the loading dialog and the pull spinner
                    // before parsing.
                    mMyDialog.dismiss();
                    mYaoShi.onRefreshComplete();
                    try {
                        // state "1" means data, "0" means a server message held in return_data,
                        // and any other value only adjusts the offset or the empty view.
                        String state = obj.getString("state");
                        if (state.equals("1")) {
                            // Each successful response for the first page replaces the cache
                            // under community_id + "biao", which is what is shown offline.
                            if (starnumber == 0) {
                                SharedPreUtils.putString(mCommunity_id + "biao", obj.toString(), mContext);
                            }
                            JSONArray return_data = obj.getJSONArray("return_data");
                            // An empty first page shows the empty view; an empty later page steps
                            // the offset back so another pull-up asks for the same offset again.
                            if (return_data.length() == 0) {
                                if (starnumber == 0) {
                                    mMisi.setVisibility(View.VISIBLE);
                                } else {
                                    // For example, a pull-up from 15 to 30 that returns nothing
                                    // resets the offset to 15.
                                    starnumber -= 15;
                                    if (starnumber < 0) {
                                        starnumber = 0;
                                    }
                                    ToastUtil.show("没有更多数据");
                                }
                            } else {
                                mMisi.setVisibility(View.GONE);
                                // Every listed key must be present; a missing key makes getString
                                // throw JSONException, which is caught at the end of this case.
                                for (int i = 0; i < return_data.length(); i++) {
                                    JSONObject jsonObject = return_data.getJSONObject(i);
                                    String key_id = jsonObject.getString("key_id");
                                    String door_eq_id = jsonObject.getString("door_eq_id");
                                    String door_eq_name = jsonObject.getString("door_eq_name");
                                    String device_sncode = jsonObject.getString("device_sncode");
                                    String deviceId = jsonObject.getString("deviceId");
                                    String sdkKey = jsonObject.getString("sdkKey");
                                    String is_wifi = jsonObject.getString("is_WIFI");
                                    String is_bluetooth = jsonObject.getString("is_Bluetooth");
                                    String is_qrc = jsonObject.getString("is_QRC");
                                    String is_nfc = jsonObject.getString("is_NFC");
                                    String sdkKey_time = jsonObject.getString("sdkKey_time");
                                    String last_open_time = jsonObject.getString("last_open_time");
                                    String door_type = jsonObject.getString("door_type");
                                    String is_oneline = jsonObject.getString("is_oneline");
                                    String is_used = jsonObject.getString("is_used");
                                    YaoShi yaoShi = new YaoShi();
                                    yaoShi.setDevice_sncode(device_sncode);
                                    yaoShi.setDeviceId(deviceId);
                                    yaoShi.setDoor_eq_id(door_eq_id);
                                    yaoShi.setDoor_eq_name(door_eq_name);
                                    yaoShi.setDoor_type(door_type);
                                    yaoShi.setIs_Bluetooth(is_bluetooth);
                                    yaoShi.setIs_NFC(is_nfc);
                                    yaoShi.setIs_oneline(is_oneline);
                                    yaoShi.setIs_QRC(is_qrc);
                                    yaoShi.setIs_used(is_used);
                                    yaoShi.setIs_WIFI(is_wifi);
                                    yaoShi.setKey_id(key_id);
                                    yaoShi.setLast_open_time(last_open_time);
                                    yaoShi.setSdkKey(sdkKey);
                                    yaoShi.setSdkKey_time(sdkKey_time);
                                    mYaoShis.add(yaoShi);
                                }
                                // The adapter is notified once, after the whole page has been
                                // appended.
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (state.equals("0")) {
                            if (starnumber == 0) {
                                mMisi.setVisibility(View.VISIBLE);
                            } else {
                                starnumber -= 15;
                                if (starnumber < 0) {
                                    starnumber = 0;
                                }
                            }
                            // On state "0", return_data holds text to show instead of an array.
                            ToastUtil.show(obj.getString("return_data"));
                        } else {
                            if (starnumber == 0) {
                                mMisi.setVisibility(View.VISIBLE);
                            } else {
                                starnumber -= 15;
                                if (starnumber < 0) {
                                    starnumber = 0;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result; the apply button opens ShenQingYaoShiActivity,
        // and onResume reloads the list when this screen returns.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shenqingtixian:
                startActivity(new Intent(YaoShiLieBiaoActivity.this, ShenQingYaoShiActivity.class));
                break;
        }
    }
}
