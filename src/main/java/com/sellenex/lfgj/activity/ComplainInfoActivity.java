/*
 * Shows one feedback entry passed in the intent under "feedback_list", with its images and any
 * reply, and lets the user submit a reply. onCreate runs initView, which binds the views, places a
 * writtenWordsFragment into fl_text_pic and sets the header. It then runs initData, which fills
 * the views and installs the submit button. Submitting is a two-step exchange through the handler:
 * Encrypt.GetSaveToken is given the handler and code -10000, the returned token goes to
 * ComfirmOReplyXutils, and that upload reports back on -50, where success shows the server's text
 * and closes the screen.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.adapter.ImageAdapter3;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.FeedbackBean;
import com.sellenex.lfgj.fragment.writtenWordsFragment;
import com.sellenex.lfgj.httptools.LoadNetImageView;
import com.sellenex.lfgj.image.BigImg3;
import com.sellenex.lfgj.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainInfoActivity extends com.sellenex.lfgj.im.activity.BaseActivity2 {

    private RelativeLayout header;
    private RelativeLayout rlUserInfo;
    private LoadNetImageView ivAvater;
    private TextView tvNickName;
    private TextView tvAddress;
    private TextView tvTime;
    private TextView tvContent;
    private MyGridView lvContentPic;
    private EditText etReplyContent;
    private LinearLayout llReply;
    private LinearLayout llReplyContent;
    private MyGridView lvReplyContentPic;
    private TextView tvReplyTime;
    private TextView tvReplyContent;
    /**
     * Set once in initData; ComfirmOReplyXutils later reads its feedback id, so the reply is
     * attached to the entry being shown.
     */
    private FeedbackBean.ReturnDataBean.FeedbackListBean datas;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_info);
        context = this;
        initView();
        initData();

    }

    private void initData() {
        // The caller must put the feedback entry under "feedback_list"; every following line reads
        // from it.
        datas = this.getIntent().getParcelableExtra("feedback_list");

        ivAvater.setImageUrl(context,datas.getUser_info().getAvatar());
        String address = datas.getContact();
        Log.d("sssssss      ", address);
        // The first three parts of a dashed contact are joined without separators: "A-1-101"
        // shows as "A1101", "A-1" as "A1", and any fourth part is dropped. A contact without a
        // dash leaves the layout's address text.
        if (address.contains("-")) {
            String[] split = address.split("-");
            String addre = split[0] + (split.length > 1 ? split[1] : "") + (split.length > 2 ? split[2] : "");
            tvAddress.setText(addre);
        }

        tvContent.setText(datas.getContent());
        tvTime.setText(datas.getPost_time());
        tvNickName.setText(datas.getUser_info().getTrue_name());
        tvReplyContent.setText(datas.getReply_content());
        tvReplyTime.setText(datas.getReply_time());
        // Runs after the address and nickname are filled, so for the literal contact "匿名" it
        // overrides them. It hides the address and avatar and shows that word as a gray nickname
        // with left padding.
        if (datas.getContact().equals("匿名")) {
            tvAddress.setVisibility(View.GONE);
            ivAvater.setVisibility(View.GONE);
            tvNickName.setText("匿名");
            tvNickName.setTextColor(getResources().getColor(R.color.gray_text));
            tvNickName.setPadding(10, 0, 0, 0);
        }

        // File strings are kept in image order, so a grid position equals the list index sent to
        // BigImg3 as "select". For example, tapping the second thumbnail sends select=1 along with
        // the whole list. Both lists are final because the click listeners capture them.
        final ArrayList<String> picList = new ArrayList<String>();
        Log.d("imagejson      ", datas.getImages_json().size() + "");
        for (int i = 0; i < datas.getImages_json().size(); i++) {
            picList.add(datas.getImages_json().get(i).getFile());
        }


        final ArrayList<String> picReplyList = new ArrayList<String>();
        for (int i = 0; i < datas.getReply_images().size(); i++) {
            picReplyList.add(datas.getReply_images().get(i).getFile());
        }

        final ImageAdapter3 adapter = new ImageAdapter3(picList, this, Scache);
        lvContentPic.setAdapter(adapter);
        final ImageAdapter3 adapterReply = new ImageAdapter3(picReplyList, this, Scache);
        lvReplyContentPic.setAdapter(adapterReply);

        adapter.notifyDataSetChanged();
        adapterReply.notifyDataSetChanged();

        lvContentPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ComplainInfoActivity.this.startActivity(new Intent(context, BigImg3.class).putExtra("select", position).putStringArrayListExtra("list", picList));
            }
        });
        lvReplyContentPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ComplainInfoActivity.this.startActivity(new Intent(context, BigImg3.class).putExtra("select", position).putStringArrayListExtra("list", picReplyList));
            }
        });

        // When is_reply is "Y", the existing reply panel is shown and the input is hidden; the
        // else branch does the reverse. Both branches attach the same submit listener; the "Y"
        // branch also passes an extra false to setRightTextView.
        if (datas.getIs_reply().equals("Y")) {
            llReply.setVisibility(View.GONE);
            llReplyContent.setVisibility(View.VISIBLE);
            setRightTextView(header, "提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exactly empty string is rejected, so whitespace-only text goes
                    // through. Otherwise a save token is requested with the stored "save_id", and
                    // the reply itself is sent only once that token arrives on -10000.
                    if ("".equals(etReplyContent.getText().toString())) {
                        Futil.showToast(context, "请输入回复信息");
                    } else {
                        Encrypt.GetSaveToken(SpUtil.getString("save_id",""),handler,-10000);
                    }
                }
            }, true, false);
        } else {
            setRightTextView(header, "提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(etReplyContent.getText().toString())) {
                        Futil.showToast(context, "请输入回复信息");
                    } else {
                        Encrypt.GetSaveToken(SpUtil.getString("save_id",""),handler,-10000);
                    }
                }
            }, true);
            llReplyContent.setVisibility(View.GONE);
            llReply.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        header = (RelativeLayout) findViewById(R.id.rl_title);
        rlUserInfo = (RelativeLayout) findViewById(R.id.rl_user_info);
        ivAvater = (LoadNetImageView) findViewById(R.id.iv_avater);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        lvContentPic = (MyGridView) findViewById(R.id.lv_content_pic);
        etReplyContent = (EditText) findViewById(R.id.et_reply_content);
        llReply = (LinearLayout) findViewById(R.id.ll_reply);
        llReplyContent = (LinearLayout) findViewById(R.id.ll_reply_content);
        tvReplyTime = (TextView) findViewById(R.id.tv_reply_time);
        tvReplyContent = (TextView) findViewById(R.id.tv_reply_content);
        lvReplyContentPic = (MyGridView) findViewById(R.id.lv_reply_content_pic);

        //加载Fragment
        getFragmentManager();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment field is assigned here and read in ComfirmOReplyXutils for its images, so
        // initView has to run before any submit can happen.
        fragment = new writtenWordsFragment();
        fragmentTransaction.replace(R.id.fl_text_pic, fragment);
        fragmentTransaction.commit();
        // The back icon finishes the activity without sending anything.
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
        // Uses the same "complainandconsult" preference as the list screen to choose between
        // complaint and consultation detail titles; any other value leaves the header title unset.
        if (SpUtil.getString("complainandconsult", "").equals("complain")) {
            setMiddleTextview(header, "投诉详情");
        }else if (SpUtil.getString("complainandconsult", "").equals("consult")) {
            setMiddleTextview(header, "咨询详情");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replies are told apart by message code: -10000 carries the token, and -50 and -1002 both
     * carry a submit result. Only state 1 triggers an action; on -10000 and -50 other states and
     * parse errors show a failure message, on -1002 they are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // For each code, msg.obj is cast to JSONObject, so the sender must deliver a
            // JSONObject there.
            if (msg.what == -10000) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getInt("state") == 1) {
                        // The token sits at return_data.save_token; if either key is missing, a
                        // JSONException is thrown and the catch shows the failure toast.
                        String savetoken = json.getJSONObject("return_data").getString("save_token");
                        ComfirmOReplyXutils(savetoken);
                    } else {
                        Futil.showToast(context, "提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Futil.showToast(context, "提交失败");
                }
            } else if (msg.what == -50) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getInt("state") == 1) {
                        // On success return_data is read as a plain string and shown before
                        // finish, which returns the user to the previous screen.
                        Futil.showToast(context, json.getString("return_data"));
                        finish();
                    } else {
                        Futil.showToast(context, "提交失败");
                    }
                } catch (Exception e) {
                    Futil.showToast(context, "提交失败");
                }

            } else if (msg.what == -1002) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getInt("state") == 1) {
                        Futil.showToast(context, json.getString("return_data"));
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        }
    };
    writtenWordsFragment fragment;
    /**
     * Builds the reply request. Encrypt.setMap adds the service fields, the user id and session
     * key come from preferences, and the token, feedback id and reply text are added. The text is
     * read again at send time, so edits made while the token was pending are included. If the
     * fragment holds images, Futil.xutilsFile sends them with the map; otherwise Futil.xutils
     * sends the map alone. Both report to the handler on -50.
     */
    private void ComfirmOReplyXutils(String savetoken) {
        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.setMap(map, "mlgj_api", "service", "reply_feedback");
        map.put("user_id", SpUtil.getString("user_id", ""));
        map.put("session_key", SpUtil.getString("session_rndid", ""));
        map.put("save_token", savetoken);
        map.put("feed[feedback_id]", datas.getFeedback_id());
        map.put("feed[reply_content]", etReplyContent.getText().toString());
        if (fragment.images.size() > 0) {
            Futil.xutilsFile(Command.TextUrl, fragment.images, map, handler, -50);
        } else {
            Futil.xutils(Command.TextUrl, map, handler, -50);

        }
    }

    /**
     * Requests the system crop action on uri with a 1:1 aspect and 320 by 320 output.
     * "return-data" asks for the bitmap in the result intent, and the result comes back under
     * request code 103.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 103);
    }
}
