/*
 * Collects the details for a door key application (name, phone, community, room and which doors)
 * and submits it. Community and room values reach the fields through shared preferences read in
 * onResume, and through the room picker's result in onActivityResult. Pressing submit runs a chain
 * of checks. xUtils then asks for a save token, and the handler receives it under code -10000 and
 * calls xUtils1, which posts the application. The reply under code -166 reports the outcome and
 * opens ShenQingJiLuActivity on success.
 */
package com.sellenex.lfgj.lingling.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.BaseActivity2;
import com.sellenex.lfgj.activity.ReportLocationActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.DBdao.CommunitDao;
import com.sellenex.lfgj.tools.StringUtil;
import com.sellenex.lfgj.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenQingYaoShiActivity extends BaseActivity2 implements View.OnClickListener {

    private TextView mNext;  //提交
    private ImageView mFinsh;  //返回
    private EditText mEtPhone;  //电话
    private EditText mEtName;  //姓名
    private RelativeLayout mXiaoQu;  //选择小区
    private RelativeLayout mFangJian;  //选房间
    private TextView mXiaoQuName;  //小区名字
    private TextView mFangHao;  //选择房号
    private TextView mDanYuan;  //单元门
    private TextView mGongGongMen;  //公共门
    private TextView mJiLu;  //申请记录
    private String mCommunity_id;
    private String mCommunity_name;
    private String mUnit_number;
    private String mMobile_phone;
    private String mTrue_name;
    private String mRoom_address;
    private String mRoom_id;
    /**
     * Door selection flags, both false at start. Each click on a door button flips its flag and
     * swaps that button's background.
     */
    private boolean danyuan;
    private boolean gonggong;
    private MyDialog mMyDialog;
    private String mBuilding_id;
    private TextView mTvfangName;
    private CommunitDao Cdao;  //创建数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_qing_yao_shi);
        // Blanks the stored room, building and unit so onResume does not show a selection left
        // over from an earlier visit.
        SharedPreUtils.putString("room_address", "", this);
        SharedPreUtils.putString("building_id", "", this);
        SharedPreUtils.putString("unit_number", "", this);
        initView();
        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after returning from the community or room screens, so it rereads whatever
        // these keys hold at that moment. The submit check relies on mRoom_address, which is set
        // only here.
        mRoom_address = SharedPreUtils.getString("room_address", this);
        mBuilding_id = SharedPreUtils.getString("building_id", this);
        mUnit_number = SharedPreUtils.getString("unit_number", this);
        mRoom_id = SharedPreUtils.getString("room_id", this);
        mCommunity_name = SpUtil.getString("community_name", "");
        mCommunity_id = SpUtil.getString("community_id", "");
        mXiaoQuName.setText(mCommunity_name);
        // When no room address is stored, the room text is left as it is, for example the text set
        // by onActivityResult.
        if (!TextUtils.isEmpty(mRoom_address)) {
            mTvfangName.setText(mRoom_address);
        }
    }

    private void setOnClick() {
        mDanYuan.setOnClickListener(this);
        mGongGongMen.setOnClickListener(this);
        mFinsh.setOnClickListener(this);
        mXiaoQu.setOnClickListener(this);
        mJiLu.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mFangJian.setOnClickListener(this);
    }

    private void initView() {
        Cdao=new CommunitDao(this);
        mMyDialog = DialogUtils.GetDialog(ShenQingYaoShiActivity.this);
        mDanYuan = (TextView) findViewById(R.id.tv_danyuanmen);
        mGongGongMen = (TextView) findViewById(R.id.tv_gonggongmen);
        mFinsh = (ImageView) findViewById(R.id.back);
        mXiaoQu = (RelativeLayout) findViewById(R.id.rl_xuanzexiaoqu);
        mXiaoQuName = (TextView) findViewById(R.id.tv_yinghangkanema);
        mJiLu = (TextView) findViewById(R.id.shenqingjilu);
        mNext = (TextView) findViewById(R.id.shenqingtixian);
        mFangHao = (TextView) findViewById(R.id.xuanzefanghao);
        mFangJian = (RelativeLayout) findViewById(R.id.rl_fangjian);
        mTvfangName = (TextView) findViewById(R.id.xuanzefanghao);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtName = (EditText) findViewById(R.id.et_name);
        String mobile_phone = SharedPreUtils.getString("mobile_phone", this);  //联系方式
        String true_name = SharedPreUtils.getString("ture_name", this);
        if (!TextUtils.isEmpty(mobile_phone)) { //联系方式
            mEtPhone.setText(mobile_phone);
        }
        if (!TextUtils.isEmpty(true_name)) { //联系人

            mEtName.setText(true_name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:       //返回
                finish();
                break;
            case R.id.shenqingjilu: //申请记录
                startActivity(new Intent(ShenQingYaoShiActivity.this, ShenQingJiLuActivity.class));
                break;
            case R.id.rl_xuanzexiaoqu: //选小区
                startActivity(new Intent(context, CommunityActivity.class));
                break;
            case R.id.rl_fangjian: //选房间
                String community_id = SpUtil.getString("community_id", "");
                // Stores the community id under Village_id and also passes it as an extra. The
                // picker's answer arrives in onActivityResult with request code 200.
                SharedPreUtils.putString("Village_id", community_id, ShenQingYaoShiActivity.this);
                startActivityForResult(new Intent(ShenQingYaoShiActivity.this, ReportLocationActivity.class).putExtra("community_id", community_id), 200);
                break;
            case R.id.tv_danyuanmen: //单元门
                // The selected state shows icon_2x37 and the unselected state shows
                // icon_2x37press, so the first click selects the door.
                if (danyuan) {
                    mDanYuan.setBackgroundResource(R.drawable.icon_2x37press);
                    danyuan = false;
                } else {
                    mDanYuan.setBackgroundResource(R.drawable.icon_2x37);
                    danyuan = true;
                }
                break;
            case R.id.tv_gonggongmen: //公共门
                if (gonggong) {
                    mGongGongMen.setBackgroundResource(R.drawable.icon_2x37press);
                    gonggong = false;
                } else {
                    mGongGongMen.setBackgroundResource(R.drawable.icon_2x37);
                    gonggong = true;
                }
                break;
            case R.id.shenqingtixian: //提交
                mTrue_name = mEtName.getText().toString();
                mMobile_phone = mEtPhone.getText().toString();
                // Checks run in this order: name, phone present, phone format, community, room,
                // door type. The first failure shows its toast and nothing is sent.
                if (!TextUtils.isEmpty(mTrue_name)) {
                    if (!TextUtils.isEmpty(mMobile_phone)) {
                        boolean b = StringUtil.checkPhoneNum(mMobile_phone);
                        if (b) {
                            if (!TextUtils.isEmpty(mCommunity_name)&&!TextUtils.isEmpty(mCommunity_id)){
                                if (!TextUtils.isEmpty(mRoom_address)) {

                                        if (!gonggong && !danyuan) {
                                            ToastUtil.show("请选择开门类型");
                                        }else {
                                            // The public door adds 1 and the unit door adds 2, so
                                            // xUtils1 can tell the three combinations apart by
                                            // their sum of 1, 2 or 3. Both start at 0 on each
                                            // submit, so a door deselected since the last attempt
                                            // no longer counts.
                                            shugonggong = 0;
                                            shudanyuan = 0;
                                            if (gonggong) {
                                                shugonggong = 1;
                                            }
                                            if (danyuan) {
                                                shudanyuan = 2;
                                            }
                                            // The dialog stays up across both requests. It is
                                            // dismissed on the -166 reply, on a JSON error in the
                                            // token reply, or when the network is down.
                                            mMyDialog.show();
                                            xUtils();
                                        }




                                } else {
                                    ToastUtil.show("请选择房号");
                                }

                            }else {
                                ToastUtil.show("请选择小区");
                            }

                        } else {
                            ToastUtil.show("请输入正确手机号");
                        }
                    } else {
                        ToastUtil.show("请输入手机号");
                    }
                }else {
                    ToastUtil.show("请输入姓名");
                }
        }
    }
    private int shugonggong = 0;
    private int shudanyuan = 0;
    private void xUtils() {
        if (Futil.isNetworkConnected()) {
            // The token reply comes to handler with what -10000. A state other than "1" calls this
            // method again, so the token request repeats until one succeeds or the network check
            // fails.
            Encrypt.GetSaveToken(Encrypt.getSaveString(), handler, -10000);
        } else {
            ToastUtil.show("没有网络链接");
            mMyDialog.dismiss();
        }
    }
    private void xUtils1(final String save_token) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> map = new HashMap<>();
            Encrypt.setMap(map, "mlgj_api", "sde", "sdkey_submit");
            map.put("subd[save_token]", save_token);
            map.put("user_id", SharedPreUtils.getString("user_id", this));
            map.put("session_key", SharedPreUtils.getString("session_rndid", this));
            // Example: with both doors selected the sum is 2 + 1 = 3, which is sent as the "全部"
            // door type.
            int so=shudanyuan+shugonggong;
            switch (so){
                case 1:
                    map.put("subd[door_type]", "公共门");
                    break;
                case 2:
                    map.put("subd[door_type]", "单元门");
                    break;
                case 3:
                    map.put("subd[door_type]", "全部");
                    break;
            }
          //subd[door_type] -	开门类型 (门类型 [单元门,公共门，全部])
            map.put("subd[community_id]", mCommunity_id);
            // Building, unit, room and room id come from onResume and onActivityResult. They are
            // sent as they are, even when empty.
            map.put("subd[building_id]", mBuilding_id);
            map.put("subd[unit_number]", mUnit_number);
            map.put("subd[room_add]", mRoom_address);
            map.put("subd[true_name]", mTrue_name);
            map.put("subd[phone]", mMobile_phone);
            map.put("subd[room_id]", mRoom_id);
            String toString = map.toString();
            // The reply arrives at handler with what -166.
            Futil.xutils(Command.TextUrl, map, handler, -166);
        } else {
            ToastUtil.show("请检查网络连接");
            mMyDialog.dismiss();
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both reply codes carry a JSONObject in obj, which is cast before the switch.
            JSONObject json = (JSONObject) msg.obj;
            switch (msg.what) {
                case -10000: //重新获取token
                    try {
                        String state = json.getString("state");
                        if (state.equals("1")) {
                            JSONObject return_data = json.getJSONObject("return_data");
                            String save_token = return_data.getString("save_token");
                            xUtils1(save_token);
                        } else {
                            xUtils();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mMyDialog.dismiss();
                    }
                    break;

                case -166:  //提交
                    mMyDialog.dismiss();
                    try {
                        // State "1" shows the server's message and opens the records screen, and
                        // state "0" only shows the message. Any other state shows nothing, though
                        // the dialog has already been dismissed.
                        String state = json.getString("state");
                        if (state.equals("1")) {
                            ToastUtil.show(json.getString("return_data"));
                            startActivity(new Intent(ShenQingYaoShiActivity.this, ShenQingJiLuActivity.class));
                        } else if (state.equals("0")) {
                            ToastUtil.show(json.getString("return_data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than RESULT_OK, such as a cancelled picker, leave every field as it
        // was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                mCommunity_name = SpUtil.getString("community_name", "");
                mCommunity_id = SpUtil.getString("community_id", "");
                mXiaoQuName.setText(mCommunity_name);
            } else if (requestCode == 200) { //返回房间名
                // The picker returns at least four strings: three address parts, then the room id
                // at index 3. Example: the parts "5栋", "1" and "302" become "5栋1单元302", which is
                // shown and stored under repaird_address.
                ArrayList<String> result = data.getExtras().getStringArrayList("result");
                SharedPreUtils.putString("repaird_address", result.get(0) + result.get(1) + "单元" + result.get(2), context);
                mTvfangName.setText(result.get(0) + result.get(1) + "单元" + result.get(2));
                mRoom_id = result.get(3);
                SharedPreUtils.putString("room_id", result.get(3), context);
            }
        }
    }


}
