/*
 * Shows a single notice title and body that come either from the server or from a cached copy of
 * the last good response. onCreate picks the source from connectivity and an expiry timestamp
 * stored in SpUtil. Both paths feed the same JSON string into the handler under code -52. The
 * handler validates and parses it, then fills the two TextViews. A network fetch is started only
 * by getDatas, which also pushes the expiry one hour ahead.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.bean.InfoNoticeBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import java.util.HashMap;

public class InfoNoticeActivity extends BaseActivity2 {
    private RelativeLayout header;
    private TextView tvTitle, tvContent;
    private RecyclerView rvInfoNotice;

    /**
     * Both the network response and the cached replay arrive here as what == -52, so parsing and
     * display live in one place. msg.obj is turned into a String with toString before parsing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -52) {
                String jsonstr = msg.obj.toString();
                Log.d("this is notice info", jsonstr);
                // Only a response that Futil.judge accepts with "1" is cached and shown. Anything
                // else leaves the views and the stored copy untouched.
                if (Futil.judge(jsonstr, context).equals("1")) {
                    // The raw JSON is stored rather than the parsed bean, so a later cache replay
                    // goes back through this same branch.
                    SpUtil.setString("info_notice_str", jsonstr);
                    Gson gson = new Gson();
                    InfoNoticeBean infoNoticeBean = gson.fromJson(jsonstr, InfoNoticeBean.class);
                    InfoNoticeBean.ReturnDataBean return_data = infoNoticeBean.getReturn_data();
                    tvTitle.setText(return_data.getMsg_name());
                    String msg_content = return_data.getMsg_content();
                    tvContent.setText(msg_content);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_notice);
        header = (RelativeLayout) findViewById(R.id.head_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        rvInfoNotice = (RecyclerView) findViewById(R.id.rv_info_notice);
        rvInfoNotice.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setHeader();

        // "info_notice_time" holds an absolute expiry in milliseconds. For example, a fetch at
        // 1,000,000 stores 4,600,000. Opening the screen at 2,000,000 replays the cache, while
        // opening it at 5,000,000 fetches again.
        if (Futil.isNetworkConnected()) {
            if (!"".equals(SpUtil.getString("info_notice_time", ""))) {
                if (System.currentTimeMillis() > Long.parseLong(SpUtil.getString("info_notice_time", ""))) {
                    getDatas();
                } else {
                    Message msg = new Message();
                    msg.obj = SpUtil.getString("info_notice_str", "");
                    msg.what = -52;
                    handler.sendMessage(msg);
                }
            } else {
                getDatas();
            }
        } else {
            // When offline, the cache is replayed only if one exists. With an empty cache the
            // title and content stay as the layout defines them.
            if (!"".equals(SpUtil.getString("info_notice_str", ""))) {
                Message msg = new Message();
                msg.obj = SpUtil.getString("info_notice_str", "");
                msg.what = -52;
                handler.sendMessage(msg);
            }
        }
    }

    private void setHeader() {
        setMiddleTextview(header, "消息通知");
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
    }

    private void getDatas() {
        SpUtil.setString("info_notice_time", (System.currentTimeMillis() + (60 * 60 * 1000)) + "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "user", "get_notice_news");
        // user_id and session_rndid are the values LoginActivity saves after a successful login;
        // here session_rndid is sent as session_key.
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        // Passing handler with -52 routes the reply into the same branch the cache path uses.
        Futil.xutils(Command.TextUrl, map, handler, -52);
    }
}
