/*
 * Collects feedback text and posts it to the server. Tapping the submit text in the header builds
 * a request map and hands it to Futil.xutils with the message code -69; the handler then gets the
 * reply as a -69 message, shows the server's message and closes the screen when Futil.judge
 * returns "1". A text watcher keeps a countdown of remaining characters beside the field.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class FankuiActivity extends BaseActivity implements TextWatcher {


    EditText edit;

    RelativeLayout header;

    TextView tvcount;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only -69 is handled, matching the code passed with the submit request; other
            // messages go straight to the superclass.
            if (msg.what == -69) {
                String jsonstr = msg.obj.toString();
                try {
                    // The toast comes first, so the server's message shows whether or not the call
                    // succeeded; a reply without "return_data" only prints a stack trace and still
                    // reaches the judge check.
                    ToastUtil.show(new JSONObject(jsonstr).getString("return_data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("1".equals(Futil.judge(jsonstr, context))) {
                    finish();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fankui_main);
        setheader();
        setupview();
    }

    /**
     * 设置头布局
     */

    public void setheader() {
        header = (RelativeLayout) findViewById(R.id.fankui_main_header);
        setMiddleTextview(header, "意见反馈");
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);

        setRightTextView(header, "提交", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                Encrypt.setMap(map, "mlgj_api", "user", "feedback");
                // Session values are read from stored preferences at click time, with empty
                // strings as the defaults.
                map.put("user_id", SpUtil.getString("user_id", ""));
                map.put("session_key", SpUtil.getString("session_rndid", ""));
                map.put("content", edit.getText().toString());
                Futil.xutils(Command.TextUrl, map, handler, -69);
            }
        }, true);
    }

    public void setupview() {
        edit = (EditText) findViewById(R.id.content);
        tvcount = (TextView) findViewById(R.id.count);
        edit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        int length= edit.getText().toString().length();
        // Shows 100 minus the current length, so 30 typed characters show 70.
        tvcount.setText(100 - length + "");

    }

}
