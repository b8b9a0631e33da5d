/*
 * Resets a password through an SMS verification code sent to a phone number. The code link
 * requires a phone number of at least 11 characters. It sends request -4, locks itself and starts
 * innerThread, which posts countdown ticks to mHandler until the link is re-enabled at 0. The
 * submit button checks the code length and the two password entries, then sends request -5 with
 * MD5-hashed passwords behind a progress dialog. Both the replies and the local ticks arrive
 * through mHandler, keyed by message what. onDestroy interrupts the countdown thread.
 */
package com.sellenex.lfgj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 */
public class ResetActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    EditText etPhoneNumber, etSecurity, etPassword, etSpassword;
    TextView tvSendCode;
    RelativeLayout header;
    Button btn;
    Intent intent;
    /**
     * Countdown thread kept so onDestroy can interrupt it.
     */
    innerThread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_mian);
        setupview();
        setheader();
    }

    public void setupview() {
        header = (RelativeLayout) findViewById(R.id.reset_main_header);
        etPhoneNumber = (EditText) findViewById(R.id.reset_main_phonynumber);
        etSecurity = (EditText) findViewById(R.id.reset_main_securitypassword);
        etSecurity.addTextChangedListener(this);
        etPassword = (EditText) findViewById(R.id.reset_main_password);
        etPassword.addTextChangedListener(this);
        etSpassword = (EditText) findViewById(R.id.reset_main_spassword);
        etSpassword.addTextChangedListener(this);
        tvSendCode = (TextView) findViewById(R.id.reset_main_tv_getpassword);
        btn = (Button) findViewById(R.id.reset_main_btn);
        btn.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Queues the no-network toast and stops handling the click.
        if (!Futil.isNetworkConnected()) {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
            return;
        }
        String PhoneNumber = etPhoneNumber.getText().toString();

        switch (v.getId()) {

            case R.id.reset_main_tv_getpassword:
                if (PhoneNumber.length() >= 11 && PhoneNumber != null) {

                    // Making the view unclickable blocks a second code request and a second
                    // countdown thread until tick 0 re-enables it.
                    tvSendCode.setClickable(false);// 不可操作
                    tvSendCode.setText(60 + "秒后重试");
                    Encrypt.setMap(map, "mlgj_api", "sendsms", "getpwd_vercode");

                    map.put("mobile_phone", PhoneNumber);// 手机号
                    // The tag -4 marks the send-code reply. The countdown starts at once without
                    // waiting for that reply.
                    Futil.xutils(Command.TextUrl, map, mHandler, -4);
                    thread = new innerThread();
                    thread.start();
                } else {
                    ToastUtil.show("手机号码错误");
                }
                break;
            case R.id.reset_main_btn:
                mHandler.sendEmptyMessage(2);
                String Security = etSecurity.getText().toString();
                String password = etPassword.getText().toString();
                String Spassword = etSpassword.getText().toString();
                // Checks run in order: a code of at least 6 characters, both passwords non-empty,
                // then both equal. The first failure shows its toast, and nothing is sent.
                if (Security != null && Security.length() >= 6) {
                    if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(Spassword)) {

                        if (password.equals(Spassword)) {
                            dialog.setDText("正在提交");
                            dialog.setPVisibility(View.VISIBLE);
                            dialog.setIVisibility(View.INVISIBLE);
                            dialog.show();
                            Encrypt.setMap(map, "mlgj_api", "sendsms", "get_userpwd");
                            map.put("mobile_phone", PhoneNumber);// 手机号
                            map.put("verification_code", Security);
                            // Both entries are sent as MD5 hashes. By the check above they are
                            // equal, so the two hashes match.
                            map.put("password_new", Encrypt.MD5(password));
                            map.put("password_new_confirm", Encrypt.MD5(Spassword));
                            Futil.xutils(Command.TextUrl, map, mHandler, -5);
                        } else {
                            ToastUtil.show("输入密码不一致");
                        }
                    } else {
                        ToastUtil.show("密码不能为空");
                    }
                } else {
                    ToastUtil.show("验证码错误");
                }

                break;

        }

    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    try {
                        // Sleeps 3 s on the thread this handler belongs to, then closes the dialog
                        // in finally, even if the sleep is interrupted.
                        Thread.sleep(3000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        dialog.dismiss();
                    }
                    break;
                case -4:
                    JSONObject object = (JSONObject) msg.obj;

                    try {

                        int state = object.getInt("state");
                        String data = object.getString("return_data");
                        // Both outcomes only show return_data. A failure does not cut the
                        // countdown short.
                        if (state == 1) {

                            ToastUtil.show(data);

                        } else {
                            ToastUtil.show(data);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -5:
                    JSONObject object1 = (JSONObject) msg.obj;
                    try {
                        int state = object1.getInt("state");
                        String data = object1.getString("return_data");
                        // Only success closes the screen. On failure the dialog closes and the
                        // inputs stay for another try.
                        if (state == 1) {
                            ToastUtil.show(data);
                            dialog.dismiss();
                            finish();
                        } else {
                            ToastUtil.show(data);

                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
                case 520: // 倒计时
                    tvSendCode.setText(msg.arg1 + "秒后重试");
                    // At 0 the label reverts and the view takes clicks again, ending the lock set
                    // in onClick.
                    if (msg.arg1 == 0) {
                        tvSendCode.setText("获取验证码");
                        tvSendCode.setClickable(true);// 可操作
                    }
                    break;

                case 1:
                    dialog.dismiss();
                    ToastUtil.show("服务器繁忙，请稍候重试...");
                    break;

                case 0:
                    dialog.dismiss();
                    ToastUtil.show("无网络，请检查手机网络...");
                    break;
            }
        }

    };

    public void setheader() {
        setMiddleTextview(header, "重置密码");
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enables submit once all three fields hold more than one character each. For example, a
        // one-character code keeps it unchanged. This method only ever enables the button.
        if (etSecurity.getText().toString().length() > 1 && etPassword.getText().toString().length() > 1
                && etSpassword.getText().toString().length() > 1) {
            btn.setEnabled(true);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting ends innerThread's loop, so no further ticks are posted after the screen is
        // gone.
        if (thread != null) {
            thread.interrupt();
        }

    }

    /**
     * Posts 60 ticks about 950 ms apart with arg1 = 60 - i - 1: i = 0 gives 59, i = 59 gives 0.
     * The tick is sent in finally, so it still goes out if the sleep is interrupted; the loop then stops.
     */
    class innerThread extends Thread {
        @Override
        public void run() {
            for (int i = 0; i < 60; i++) {
                try {
                    Thread.sleep(950);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    mHandler.obtainMessage(520, 60 - i - 1, 0).sendToTarget();
                }
            }
            super.run();
        }
    }
}
