/*
 * Handles phone-and-password sign-in and everything that must be in place before the main screen
 * opens. The text watcher enables the login button only for plausible input, and the remember
 * toggle keeps credentials in a separate "login" preference file. login() sends the request with
 * the password hashed. mHandler then processes the reply under code -3. On success it copies the
 * user profile into SpUtil, syncs the community list into CommunityDao, logs in to the NIM chat
 * service and opens MainActivity. The same handler also covers upgrade prompts, download progress,
 * error toasts and the keyboard-driven layout changes.
 */
package com.sellenex.lfgj.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.modificator.waterwave_progress.WaterWaveProgress;

import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.CommunityDao;
import com.sellenex.lfgj.dao.OrderStateDao;
import com.sellenex.lfgj.entity.Community;
import com.sellenex.lfgj.view.InputMethodLayout;
import com.sellenex.lfgj.yunxin.DemoCache;
import com.sellenex.lfgj.yunxin.Preferences;

import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher {
    /**
     * Tracks whether "remember" is on. It is set from Spucache at startup and flipped by the
     * remember toggle.
     */
    boolean flag;
    /**
     * Preference store named "login", separate from SpUtil, holding only the remember flag and the
     * saved username and password.
     */
    SharePreferenceUtil Spucache;
    EditText etUsername;
    Button btnLogin;
    TextView tvLostPasswrod;//忘记密码
    TextView tvRegsiter;//注册
    InputMethodLayout layout;
    ImageView icon1,icon2;
    Intent intent;
    LinearLayout lilshow;
    //		自动登录
    ImageView ivRember;
    /**
     * Overlay on the login button, visible while the input is not yet acceptable.
     */
    View view;
    RelativeLayout relcon,relshow;
    EditText etPassword;
    String username;
    String password;
    Gson gson;
    String token;
    private Dialog updateDialog;
    private WaterWaveProgress mProgress;
    CommunityDao Cdao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_main);

        Cdao = new CommunityDao(this);

        Spucache = new SharePreferenceUtil(this, "login");//记住密码

        etUsername = (EditText) findViewById(R.id.et_login_username);
        etUsername.addTextChangedListener(this);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        etPassword.addTextChangedListener(this);
        tvLostPasswrod = (TextView) findViewById(R.id.login_mian_lostpassword);
        tvLostPasswrod.setOnClickListener(this);
        tvRegsiter = (TextView) findViewById(R.id.login_main_regsiter);
        tvRegsiter.setOnClickListener(this);
        ivRember = (ImageView) findViewById(R.id.login_main_iv);
        relcon=(RelativeLayout)findViewById(R.id.login_main_iv_con);
        relcon.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.login_mian_btn);
        icon1=(ImageView)findViewById(R.id.iv_icon1);
        icon2=(ImageView)findViewById(R.id.iv_icon2);
        lilshow=(LinearLayout)findViewById(R.id.login_main_show);
        btnLogin.setOnClickListener(this);
        // The button starts disabled and is enabled only by afterTextChanged once both fields pass
        // its length checks.
        btnLogin.setEnabled(false);
        layout=(InputMethodLayout)findViewById(R.id.login_main_layout);
        view = findViewById(R.id.login_mian_btn_back);
        // The keyboard callback only posts 1000 or 2000 to mHandler, which does the actual icon
        // and layout visibility changes.
        layout.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state){
                    case -3://软键盘弹出

                        mHandler.obtainMessage(1000).sendToTarget();

                        break;
                    case -2://软键盘收起
                        mHandler.obtainMessage(2000).sendToTarget();
                        break;
                }
            }
        });
        // The text listeners are attached before these setText calls. Restoring saved credentials
        // therefore runs afterTextChanged and can enable the button at once.
        if (Spucache.getBoolean("remember", false)) {
            ivRember.setImageResource(R.drawable.jizhu);
            etUsername.setText(Spucache.getString("username", null));
            etPassword.setText(Spucache.getString("password", null));
            flag = true;
        }
        gson = new Gson();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -3:
                    JSONObject object = (JSONObject)msg.obj;
                    // state defaults to 0. If reading "state" or "return_data" throws, the catch
                    // below logs the error and no branch runs.
                    int state = 0;
                    try {
                        state = object.getInt("state");
                        String returnData = object.getString("return_data");
                        if(state == 1){
                            dialog.dismiss();
                            try {
                                // The upgrade block is optional on a successful login. Any missing
                                // key is swallowed here so the login steps below still run.
                                JSONObject upgrade_info = object.getJSONObject("upgrade_info");
                                String url = upgrade_info.getString("url");
                                String is_force = upgrade_info.getString("is_force");
                                // The literal two-character sequence backslash-n followed by a
                                // space is turned into a real newline before the text is stored
                                // and shown.
                                SpUtil.setString("update_content", upgrade_info.getString("update_content").replace("\\n ", "\n"));
                                SpUtil.setString("is_force", upgrade_info.getString("is_force"));
                                updateDialog = new Dialog(LoginActivity.this, R.style.selectdialog);
                                mProgress = Futil.update(updateDialog, "发现新版本", url, upgrade_info.getString("update_content").replace("\\n ", "\n"), is_force, LoginActivity.this, mHandler);
                            }catch (Exception e){

                            }
                            // return_data arrives as a string that itself contains JSON, so it is
                            // parsed a second time. user_info is kept both as a raw string and as
                            // an object.
                            JSONObject userinfo = new JSONObject(returnData);
                            String user = userinfo.getString("user_info");
                            SpUtil.setString("UserInfo", user);
                            JSONObject data = userinfo.getJSONObject("user_info");
                            SpUtil.setString("jpush_tag", data.getString("jpush_tag"));
//                            云信账号
                            SpUtil.setString("pro_code", data.getString("pro_code"));
                            SpUtil.setString("chat_account", data.getString("chat_account"));
                            SpUtil.setString("chat_pwd", data.getString("chat_pwd"));
                            SpUtil.setString("nick_name", data.getString("nick_name"));
                            SpUtil.setString("ture_name", data.getString("ture_name"));
                            data.getString("ture_name");
                            data.getString("nick_name");

                            // The chat account and token go to Preferences, NimUIKit and DemoCache
                            // before the NIM login call below uses them.
                            Preferences.saveUserAccount(data.getString("chat_account"));
                            Preferences.saveUserToken(data.getString("chat_pwd"));
                            NimUIKit.setAccount(data.getString("chat_account"));
                            DemoCache.setAccount(data.getString("chat_account"));


                            SpUtil.setString("loadingInfo", "loadingInfo");
                            SpUtil.setString("user_id", data.getString("user_id"));
                            SpUtil.setString("session_rndid", data.getString("session_rndid"));
                            SpUtil.setString("mobile_phone", data.getString("mobile_phone"));
                            SpUtil.setString("department_id", data.getString("department_id"));
                            SpUtil.setString("money", data.getString("money"));
                            SpUtil.setString("app_avatar_url", data.getString("app_avatar_url"));
                            SpUtil.setString("avatar", data.getString("avatar"));
                            SpUtil.setString("last_login_time", data.getString("last_login_time"));
                            SpUtil.setString("sex", data.getString("sex"));
                            SpUtil.setString("birthday", data.getString("birthday"));
                            SpUtil.setString("role_name", data.getString("role_name"));
                            SpUtil.setString("role", data.getString("role"));

                            /**
                             * 我的小区
                             */
                            JSONArray item = null;
                            try{
                                item = data.getJSONArray("my_community");
                            }catch (Exception e){

                            }
                            // If stored order states exist but belong to a different mobile phone
                            // than the one just logged in, they are cleared so one account's
                            // orders are not shown to another.
                            if(new OrderStateDao(context).getCount()>0 && !SpUtil.getString("mobile_phone","").equals(new OrderStateDao(context).getMobilePhone())){
                                new OrderStateDao(context).clear();
                            }
                            // The community table is replaced only when the server sends a
                            // non-empty list. An absent or empty list keeps the rows from an
                            // earlier login.
                            if(item != null && item.length()>0){
                                Cdao.clear();
                                for (int i=0; i<item.length(); i++){
                                    Community com = new Community();
                                    JSONObject it = item.getJSONObject(i);
                                    com.setCommunity_id(it.getString("community_id"));
                                    com.setCommunity_name(it.getString("community_name"));
                                    com.setProperty_id(it.getString("property_id"));
                                    com.setProperty_full_name(it.getString("property_full_name"));
                                    Cdao.add(com);
                                }
                            }
                            // A default community is chosen only when none is selected yet, and it
                            // is always the first row from queryAll. For example, with rows A and
                            // B and no stored community_id, A's id, name, property id and property
                            // name are stored.
                            if(TextUtils.isEmpty(SpUtil.getString("community_id", "")) && !Cdao.queryAll().isEmpty()){
                                SpUtil.setString("community_id", Cdao.queryAll().get(0).getCommunity_id());
                                SpUtil.setString("community_name", Cdao.queryAll().get(0).getCommunity_name());
                                SpUtil.setString("property_id", Cdao.queryAll().get(0).getProperty_id());
                                SpUtil.setString("property_name", Cdao.queryAll().get(0).getProperty_full_name());
                            }
//                            进入主页之前先登录云信帐号
                            Log.d("this is yunxinpwd", Preferences.getUserAccount());
                            // The NIM login is asynchronous and its callbacks only log.
                            // MainActivity is started right after, without waiting for the result.
                            NIMClient.getService(AuthService.class).login(new LoginInfo(data.getString("chat_account"), data.getString("chat_pwd"))).setCallback(
                                    new RequestCallback() {
                                        @Override
                                        public void onSuccess(Object param) {
                                            Log.d("this is success", "this is success");

                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            Log.d("this is success", "this is failed");
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            Log.d("this is success", exception.getMessage() + "this is exception" + exception.toString());
                                        }
                                    }
                            );
                            // NEW_TASK | CLEAR_TOP together with finish() removes the login screen
                            // from the back stack.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if(state == 0){
                            // Clearing the password makes afterTextChanged disable the button
                            // again. The server message is shown in the dialog, which closes
                            // itself after 3000 ms.
                            etPassword.setText("");
                            dialog.setDText(returnData);
                            dialog.setPVisibility(View.INVISIBLE);
                            dialog.setIVisibility(View.VISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 3000);
                        }else if(state == 3){//APP更新通知
                            JSONObject upgrade_info = object.getJSONObject("upgrade_info");
                            String url = upgrade_info.getString("url");
                            String is_force = upgrade_info.getString("is_force");
                            SpUtil.setString("update_content", upgrade_info.getString("update_content").replace("\\n ", "\n"));
                            SpUtil.setString("is_force", upgrade_info.getString("is_force"));
                            updateDialog = new Dialog(LoginActivity.this, R.style.selectdialog);
                            mProgress = Futil.update(updateDialog, "发现新版本", url, upgrade_info.getString("update_content").replace("\\n ", "\n"), is_force, LoginActivity.this, mHandler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
                case -2:
                    // Reply to connNetwork. The save_token is stored for later requests.
                    JSONObject big_obj = (JSONObject)msg.obj;
                    try {
                        JSONObject return_data = big_obj.getJSONObject("return_data");
                        SpUtil.setString("save_token", return_data.getString("save_token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    ToastUtil.show("无网络，请检查手机网络...");
                    break;
                case 1:
                    dialog.dismiss();
                    ToastUtil.show("服务器繁忙，请稍候重试...");
                    break;
                case 999:
                    // arg1 and arg2 are the downloaded and total amounts. Float division avoids
                    // integer truncation. For example, 512 of 2048 gives (512 / 2048) * 100 = 25.
                    float curPosition = (float)msg.arg1;
                    float totalS = (float)msg.arg2;
                    int pos = (int) (( curPosition / totalS ) * 100);
                    // mProgress is set only once an update dialog has been built, so progress that
                    // arrives earlier is ignored.
                    if(mProgress != null) {
                        mProgress.setProgress(pos);
                    }
                    break;
                case 998:
                    if(updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    break;
                // Keyboard shown: hide both icons and reveal lilshow. Case 2000 reverses this when
                // the keyboard closes.
                case 1000:
                    icon1.setVisibility(View.GONE);
                    icon2.setVisibility(View.INVISIBLE);
                    lilshow.setVisibility(View.VISIBLE);
                    break;
                case 2000:
                    icon1.setVisibility(View.VISIBLE);
                    icon2.setVisibility(View.VISIBLE);
                    lilshow.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turning remember off deletes the saved credentials at once. Turning it on only sets
            // the flag; the credentials are written on the next login attempt.
            case R.id.login_main_iv_con:
                if (flag) {
                    ivRember.setImageResource(R.drawable.quxiao);
                    Spucache.setBoolean("remember", false);
                    Spucache.remove("username");
                    Spucache.remove("password");
                } else {
                    ivRember.setImageResource(R.drawable.jizhu);
                    Spucache.setBoolean("remember", true);
                }
                flag = !flag;
                break;
            case R.id.login_mian_lostpassword:
                intent = new Intent(this, ResetActivity.class);
                startActivity(intent);
                break;
            case R.id.login_mian_btn:
                // Any exception from login() is caught and logged, so a failed request setup never
                // crashes the click handler.
                try {
                    login();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.login_main_regsiter:
                intent = new Intent(this, RegActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void afterTextChanged(Editable s) {
        // The button is enabled only when the username has at least 11 characters and the password
        // at least 1. Because login() rejects more than 11, only exactly 11 characters get
        // through. A 10-character entry keeps the button disabled, and 12 characters enable it but
        // fail in login().
        if (etUsername.getText().toString().length() >= 11
                && etPassword.getText().toString().length() >= 1) {
            view.setVisibility(View.GONE);
            btnLogin.setEnabled(true);
        } else {

            view.setVisibility(View.VISIBLE);
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // The overlay is shown on every edit, and afterTextChanged then decides whether it stays.
        view.setVisibility(View.VISIBLE);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Requests a save_token for the app. The reply is handled by mHandler case -2. Without a
     * network connection it only triggers the "no network" toast.
     */
    public void connNetwork() {
        if (!Futil.isNetworkConnected()) {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }
        else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("app_id", Command.app_id);
            map.put("app_secret", Command.app_secret);
            map.put("m", "mlgj_api");
            map.put("f", "app_config");
            map.put("a", "get_save_token");
            map.put("access_token", Encrypt.getString("mlgj_api", "app_config", "get_save_token"));
            map.put("save_id", Encrypt.getSaveString());
            Futil.xutils(Command.TextUrl, map, mHandler, -2);
        }
    }
    /**
     * Runs only with a network connection. Rejected input gives a toast without opening the
     * dialog. Accepted input opens the shared progress dialog that the -3 reply later updates or
     * dismisses.
     */
    public void login() throws Exception {
        if (!Futil.isNetworkConnected()) {
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }
        else {
            username = etUsername.getText().toString();
            password = etPassword.getText().toString();
            if (username.length()>11){
                ToastUtil.show("输入手机号码错误");
            }else if (TextUtils.isEmpty(password)) {
                ToastUtil.show("密码不能为空");
            } else {
                dialog.setDText("正在登录");
                dialog.setPVisibility(View.VISIBLE);
                dialog.setIVisibility(View.INVISIBLE);
                dialog.show();
                // 记住密码时保存账号密码，否则置为空
                if (Spucache.getBoolean("remember", false)) {
                    Spucache.setString("username", username);
                    Spucache.setString("password", password);
                } else {
                    // Without remember, the entries are overwritten with null rather than removed.
                    Spucache.setString("username", null);
                    Spucache.setString("password", null);
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("app_id", Command.app_id);
                map.put("app_secret", Command.app_secret);
                map.put("m", "mlgj_api");
                map.put("f", "login");
                map.put("a", "do_lgoin");
                map.put("access_token", Encrypt.getString("mlgj_api", "login", "do_lgoin"));
                map.put("mobile_phone", username);
                // Only the MD5 hash of the password is sent. The plain text stays in the field
                // and, if remember is on, in Spucache.
                map.put("password", Encrypt.MD5(password));
                map.put("push_token", token);
                // The reply is delivered to mHandler as -3.
                Futil.xutils(Command.TextUrl, map, mHandler, -3);
            }
        }
    }

    @Override
    protected void onPause() {
        // The "isdown" entry is removed each time the screen is paused.
        SpUtil.deleteString("isdown");
        super.onPause();
    }
}
