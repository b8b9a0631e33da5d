/*
 * Registers an account in two server calls. The code link checks the phone number and requests an
 * SMS code, with the reply as message -4. The submit button checks that the two passwords match
 * and sends the phone, the code and the password's MD5, with the reply as message -5. mHandler
 * handles both replies: it dismisses the dialog, shows return_data, and closes the page only after
 * a successful registration.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * 注册页面：手机号、短信验证码、两次密码
 */
public class RegActivity extends BaseActivity implements View.OnClickListener {
    EditText etPhone, etCode, etPassword, etSpassword;
    TextView tvGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_main);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.reg_main_header);
        setMiddleTextview(header, "注册");
        // The activity itself is passed as the back listener; onClick finishes when the clicked id
        // is rel1.
        setLeftImageView1(header, R.drawable.left, this, true);
        etPhone = (EditText) findViewById(R.id.reg_main_phone);
        etCode = (EditText) findViewById(R.id.reg_main_code);
        etPassword = (EditText) findViewById(R.id.reg_main_password);
        etSpassword = (EditText) findViewById(R.id.reg_main_spassword);
        tvGetCode = (TextView) findViewById(R.id.reg_main_getcode);
        tvGetCode.setOnClickListener(this);
        findViewById(R.id.reg_main_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back, because two branches need it.
        String phone = etPhone.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.rel1:
                finish();
                break;
            case R.id.reg_main_getcode:
                // Anything but an 11-digit number beginning 13-19 is rejected before any request
                // is sent.
                if (!Encrypt.checkPhoneNum(phone)) {
                    ToastUtil.show("手机号码错误");
                    return;
                }
                Encrypt.setMap(map, "mlgj_api", "sendsms", "getreg_vercode");
                map.put("mobile_phone", phone);
                Futil.xutils(Command.TextUrl, map, mHandler, -4);
                break;
            case R.id.reg_main_btn:
                String password = etPassword.getText().toString();
                // Only the passwords are checked here; the phone and code are sent as typed, and
                // the server rules on them.
                if (password.length() == 0) {
                    ToastUtil.show("密码不能为空");
                } else if (!password.equals(etSpassword.getText().toString())) {
                    ToastUtil.show("输入密码不一致");
                } else {
                    show("正在提交");
                    Encrypt.setMap(map, "mlgj_api", "login", "do_reg");
                    map.put("mobile_phone", phone);
                    map.put("verification_code", etCode.getText().toString());
                    // The hex MD5 of the password is sent, not the plain text.
                    map.put("password", Encrypt.MD5(password));
                    Futil.xutils(Command.TextUrl, map, mHandler, -5);
                }
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for both replies, including the code request, which never opened a dialog.
            dismiss();
            try {
                JSONObject object = (JSONObject) msg.obj;
                ToastUtil.show(object.getString("return_data"));
                // Only a successful registration (-5 with state 1) closes the page; any other
                // reply keeps the form so it can be corrected.
                if (msg.what == -5 && object.getInt("state") == 1) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
