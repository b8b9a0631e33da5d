/*
 * Lets a logged-in user change the password. The header's confirm button checks that all three
 * fields are filled and that the two new entries match. It then sends MD5 hashes of the old, new
 * and confirm passwords, with the stored user_id and session_rndid, as change_password, and the
 * reply arrives at handler as -6. Success opens LoginActivity and calls AppcationHome exit.
 * Failure shows the server's text in the progress dialog, clears the fields and closes the dialog
 * three seconds later.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.httptools.AppcationHome;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 修改密码
 */
public class ChangeActivity extends BaseActivity {
        Intent intent;
        Gson gson;
    EditText etLost, etPass, etSpass;
    RelativeLayout header;
    /**
     * Overrides dispatchMessage, so every message is handled here first and then passed to super.
     * what 0 is sent locally when offline, 1 reports a busy server, 10000 closes the progress
     * dialog, and -6 carries the server's JSON reply.
     */
    Handler handler = new Handler(){
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.show("无网络，请检查手机网络...");
                    break;
                case 1:
                    ToastUtil.show("服务器繁忙，请稍候重试...");
                    dialog.dismiss();
                    break;
                case 10000:
                    dialog.dismiss();
                    break;
                case -6://提交密码
                    String ReturnDate = "";
                    int state = 0;
                    JSONObject object = (JSONObject) msg.obj;
                    try {
                         // state 1 is success, and return_data holds the server's message in both
                         // cases.
                         state = object.getInt("state");
                        ReturnDate = object.getString("return_data");
                        if (state == 1) {
                            dialog.dismiss();
                            ToastUtil.show(ReturnDate);
                            // LoginActivity is started before AppcationHome exit is called and
                            // this screen finishes.
                            intent=new Intent(ChangeActivity.this,LoginActivity.class);
                            startActivity(intent);
                            AppcationHome.getInstance().exit();
                            finish();
                        } else {
                            ToastUtil.show(ReturnDate);
                            // Replaces the dialog's progress indicator with an icon and the error
                            // text, and clears all three fields so they must be typed again.
                            dialog.setPVisibility(View.INVISIBLE);
                            dialog.setIVisibility(View.VISIBLE);
                            dialog.setDText(ReturnDate);
                            etLost.setText("");
                            etPass.setText("");
                            etSpass.setText("");
                            // Closes the error dialog after 3000 ms by posting 10000 to this same
                            // handler. onDestroy removes that message if the screen closes first.
                            handler.sendEmptyMessageDelayed(10000, 3000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }

            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_mian);
        setheader();
        setupview();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending close message, so it cannot reach the dialog after this screen is
        // destroyed.
        handler.removeMessages(10000);
        super.onDestroy();
    }

    public void setheader() {
        header = (RelativeLayout) findViewById(R.id.change_main_header);
        setMiddleTextview(header, "修改密码");
        setLeftImageView1(header, R.drawable.left, new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        setRightTextView(header, "确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline nothing is sent; message 0 shows the no-network toast.
                if (!Futil.isNetworkConnected()) {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    String lost = etLost.getText().toString();
                    String pass = etPass.getText().toString();
                    String spass = etSpass.getText().toString();
                    // An empty field shows the empty-input toast and mismatched new entries show
                    // the mismatch toast. In both cases nothing is sent.
                    if (!TextUtils.isEmpty(lost) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(spass)) {
                        if (!pass.equals(spass)) {
                            ToastUtil.show("密码不一致");
                        } else {
                            dialog.setDText("正在提交，请稍候...");
                            dialog.show();
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Encrypt.setMap starts the map with mlgj_api, user and
                            // change_password. The session fields and the hashed passwords are
                            // added after it.
                            Encrypt.setMap(map, "mlgj_api", "user", "change_password");
                            map.put("user_id", SpUtil.getString("user_id", null));
                            map.put("session_rndid", SpUtil.getString("session_rndid", null));
                            // All three passwords, the confirmation included, are sent only as MD5
                            // hashes.
                            map.put("password_old", Encrypt.MD5(lost));
                            map.put("password_new", Encrypt.MD5(pass));
                            map.put("password_new_confirm", Encrypt.MD5(spass));
                            Futil.xutils(Command.TextUrl, map, handler, -6);
                        }
                    } else {
                        ToastUtil.show("输入不能为空");
                    }
                }
            }
        }, true);
    }

    public void setupview() {
        etLost = (EditText) findViewById(R.id.change_main_lostpassword);
        etPass = (EditText) findViewById(R.id.change_main_password);
        etSpass = (EditText) findViewById(R.id.change_main_spassword);
        // dialog and SpUtil are created here. The handler and the confirm button both need them,
        // so this must run before any click or reply.
        dialog = DialogUtils.GetDialog(ChangeActivity.this);
        SpUtil = new SharePreferenceUtil(ChangeActivity.this);
    }
}
