/*
 * Collects a repair report from the user and submits it in two network steps. The user picks a
 * category, a personal or public scope, and an address from a location screen or a scanned code.
 * Unless it is a plain self report, the user also gives a time, name and phone; the voice, written
 * and video pages of the pager keep their input in static fields of their fragments. On submit the
 * report is checked, stored as JSON in shared preferences as a pending entry, a save token is
 * requested and MainActivity is opened. Replies return through mHandler by message code: -10000
 * stores the token and starts the upload in xUtils1, -1002 handles the upload result, and -133
 * handles a scanned location.
 */
package com.sellenex.lfgj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.TimeDialog;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.adapter.ProductFragmentAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.DBdao.CommunitDao;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.fragment.VoiceFragment;
import com.sellenex.lfgj.fragment.videoFragment;
import com.sellenex.lfgj.fragment.writtenWordsFragment;
import com.sellenex.lfgj.view.MyDialog;
import com.sellenex.lfgj.view.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairsActivity extends FragmentActivity implements View.OnClickListener {
    private CommunitDao Cdao;
    private Button nextButton;
    private Button weixiuButton;
    private LinearLayout tellButton;
    private SharePreferenceUtil SpUtils;
    private ImageView imageLeft;
    private ImageView imageRight;
    /**
     * Scope sent as repair[parent_class]: "1" after a tap on rr_left (also the start value), "2"
     * after rr_right; the two images show which one is chosen.
     */
    private String parent_class = "1";
    private ImageView ivWater, ivElectric, ivGas, ivLock, ivOther;
    private ImageView ivCode, ivVillage;
    /**
     * Category sent as repair[sort_class], "1" to "5" for taps on iv_water, iv_electric, iv_gas,
     * iv_Lock and iv_other in that order; onClick keeps it matched to the icon drawn by
     * setSort_class.
     */
    private String sort_class = "1";
    private Activity context;
    private TextView tvAddress;
    /**
     * Room from request 101 or the location screen (request 200). CreateCache stores this field,
     * while xUtils1 sends the "room_id" preference instead.
     */
    private String room_id;
    private TextView tv_chenghu;
    private TextView tv_dianhua;
    private TextView tv_starttime;
    private RelativeLayout rrTime;
    private Intent intent;
    /**
     * Text of tv_starttime captured by the submit case; CreateCache and xUtils1 both call equals
     * on it, so the submit case has to set it first.
     */
    private String time;
    private ImageView ivZichuli, ivDaike;
    /**
     * Follows the report_main_zichuli toggle: true while is_self is "Y", and each tap flips both
     * together.
     */
    private boolean zichuli = true;
    private LinearLayout lilShow;
    /**
     * Follows the report_main_daike toggle, starting false with is_help "N"; while true, the
     * lilShow panel is visible.
     */
    private boolean daike;
    /**
     * Dismissed when the save-token reply reaches the -10000 branch of mHandler.
     */
    private MyDialog dialog1;
    /**
     * With is_help this picks the report type: only "Y" with "N" is a plain self report, which
     * needs just an address; every other pair also requires and sends time, name and phone.
     */
    private String is_self = "Y";
    private String is_help = "N";
    private TextView line1, line2, line3;
    /**
     * Read from preferences in onCreate and replaced by the community returned for a scanned code;
     * passed to the location screen and sent with the upload.
     */
    private String community_id;
    private String property_id;
    private ImageView ivVoice, ivWrite, ivVideo;
    private NoScrollViewPager viewpager;
    /**
     * Request code for the scanning screen, whose "result" extra is a location number looked up by
     * GetAddress.
     */
    private static final int SCANNIN_GREQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairs);
        context = this;
        SpUtils = new SharePreferenceUtil(context);
        dialog1 = DialogUtils.GetDialog(this);
        // initView must run before the next two calls, since addListener and initViewPager use the
        // views it finds, including the pager that gets the page listener.
        initView();
        addListener();
        initViewPager();
        // Both ids are sent with every upload; community_id is also passed to the location screen.
        community_id = SpUtils.getString("community_id", "");
        property_id = SpUtils.getString("property_id", "");
    }


    /**
     * Builds the pages in the order voice (0), written words (1), video (2); setLine and the
     * rr_voice, rr_write and rr_video taps rely on these positions.
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> pagerList = new ArrayList<>();
        VoiceFragment voiceFragment = new VoiceFragment();
        writtenWordsFragment writtenWordsFragments = new writtenWordsFragment();
        videoFragment videoFragments = new videoFragment();
        pagerList.add(voiceFragment);
        pagerList.add(writtenWordsFragments);
        pagerList.add(videoFragments);
        ProductFragmentAdapter adapter = new ProductFragmentAdapter(fm, pagerList);
        viewpager.setAdapter(adapter);

    }


    /**
     * Routes every tap to onClick, which tells them apart by view id, and keeps the tab marks in
     * step when the pager changes page.
     */
    private void addListener() {
        ivWater.setOnClickListener(this);
        ivElectric.setOnClickListener(this);
        ivGas.setOnClickListener(this);
        ivLock.setOnClickListener(this);
        ivOther.setOnClickListener(this);
        rrTime.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        tellButton.setOnClickListener(this);
        weixiuButton.setOnClickListener(this);
        ivCode.setOnClickListener(this);
        ivVillage.setOnClickListener(this);
        tv_chenghu.setOnClickListener(this);
        tv_dianhua.setOnClickListener(this);
        tv_starttime.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rr_video).setOnClickListener(this);
        findViewById(R.id.rr_write).setOnClickListener(this);
        findViewById(R.id.rr_voice).setOnClickListener(this);
        findViewById(R.id.rr_right).setOnClickListener(this);
        findViewById(R.id.rr_left).setOnClickListener(this);
        findViewById(R.id.tv_Repair).setOnClickListener(this);
        ivZichuli.setOnClickListener(this);
        ivDaike.setOnClickListener(this);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Finds the views and draws the start state: first tab marked, category 1 selected and the
     * left scope image highlighted, which matches the start values of sort_class and parent_class.
     */
    private void initView() {
        ivZichuli = (ImageView) findViewById(R.id.report_main_zichuli);
        ivDaike = (ImageView) findViewById(R.id.report_main_daike);
        lilShow = (LinearLayout) findViewById(R.id.report_main_show1);
        tv_chenghu = (TextView) findViewById(R.id.tv_chenghu);
        tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        ivWater = (ImageView) findViewById(R.id.iv_water);
        ivElectric = (ImageView) findViewById(R.id.iv_electric);
        ivGas = (ImageView) findViewById(R.id.iv_gas);
        ivLock = (ImageView) findViewById(R.id.iv_Lock);
        ivOther = (ImageView) findViewById(R.id.iv_other);
        rrTime = (RelativeLayout) findViewById(R.id.rr_time);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        nextButton = (Button) findViewById(R.id.next_button);
        tellButton = (LinearLayout) findViewById(R.id.tell_button);
        weixiuButton = (Button) findViewById(R.id.weixiu_button);
        ivVillage = (ImageView) findViewById(R.id.iv_village);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        ivWrite = (ImageView) findViewById(R.id.iv_write);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        imageLeft = (ImageView) findViewById(R.id.image_left);
        imageRight = (ImageView) findViewById(R.id.image_right);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        setLine(0);
        setSort_class(1);
        // Restores the last address built in onActivityResult and saved under "repaird_address".
        tvAddress.setText(SharedPreUtils.getString("repaird_address", context));
        imageLeft.setImageResource(R.drawable.wd2x_20);
        imageRight.setImageResource(R.drawable.ios2_013);
        scrollViewRoot = ((ScrollView) findViewById(R.id.scroll_view_root));
        rrRoot = ((RelativeLayout) findViewById(R.id.rr_root));
        viewById = ((RelativeLayout) findViewById(R.id.rr_write));
    }


    /**
     * 设置三个Viewpager栏目的下划线
     */
    private void setLine(int position) {
        // Marks one tab: its line gets R.color.meilin and its icon is selected, the other two are
        // reset; positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                line1.setBackgroundResource(R.color.meilin);
                line2.setBackgroundResource(R.color.backgroud_audit);
                line3.setBackgroundResource(R.color.backgroud_audit);
                ivVoice.setSelected(true);
                ivWrite.setSelected(false);
                ivVideo.setSelected(false);


                break;
            case 1:
                line2.setBackgroundResource(R.color.meilin);
                line1.setBackgroundResource(R.color.backgroud_audit);
                line3.setBackgroundResource(R.color.backgroud_audit);
                ivVoice.setSelected(false);
                ivWrite.setSelected(true);
                ivVideo.setSelected(false);

                break;
            case 2:
                line3.setBackgroundResource(R.color.meilin);
                line1.setBackgroundResource(R.color.backgroud_audit);
                line2.setBackgroundResource(R.color.backgroud_audit);
                ivVoice.setSelected(false);
                ivWrite.setSelected(false);
                ivVideo.setSelected(true);
                break;
        }
    }

    /**
     * One handler for all taps, chosen by view id. The submit case validates, caches and starts
     * the token request; the other cases change selections, open screens for a result, or switch
     * pages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //提交

            case R.id.tv_Repair:
            case R.id.next_button:

                // Kept in a field because CreateCache and the later upload read it.
                time = tv_starttime.getText().toString();
                //获取录音文件
                File filevideo = VoiceFragment.filevideo;
                // Missing voice or video becomes an empty list, so the checks below and the upload
                // can use size() instead of null tests.
                List<File> voiceFile = new ArrayList<>();
                if (filevideo != null) {
                    voiceFile.add(filevideo);
                }
                //获取小视频的地址
                File videoFile = videoFragment.videoFile;
                List<File> videoList = new ArrayList<>();
                if (videoFile != null) {
                    videoList.add(videoFile);
                }
                //获取图片
                List<File> images = writtenWordsFragment.writtenFragment.images;
                //获取用户填写的文字
                String content = writtenWordsFragment.writtenFragment.content;
                Log.d("FFFFFFF    ", tv_starttime.getText().toString() + "   fffff   " + tv_chenghu.getText().toString() + "fffff" + tv_dianhua.getText().toString() + "fffff");

                // A self report only needs an address. Otherwise, as when they are sent, time, name
                // and phone must also be filled in. break leaves the switch without submitting.
                if (is_self.equals("Y") && is_help.equals("N")) {
                    //判断是自己报修,定位是否有误
                    if (tvAddress.getText().toString().isEmpty()) {
                        Futil.showToast(context, "还没有报事定位哟");
                        break;
                    }
                } else {
                    //判断是否完善报修人信息
                    if (tv_starttime.getText().toString().equals("") || tv_chenghu.getText().toString().equals("") || tv_dianhua.getText().toString().equals("")) {
                        Futil.showToast(context, "请完善代客报事信息");
                        break;
                    } else if (tvAddress.getText().toString().isEmpty()) {
                        Futil.showToast(context, "还没有报事定位哟");
                        break;
                    }
                }

                // Nothing to report when there is no voice, no video, no images (null or empty)
                // and empty text; return has the same effect as break here: no submission.
                if (voiceFile.size() == 0 && videoList.size() == 0 && (images == null || images.size() == 0) && TextUtils.isEmpty(content)) {
                    ToastUtil.show("请选择你需要的报修内容！");
                    return;
                }
                SharedPreUtils.putString("RepairsCache", "N", context);    //声明缓存未注销
                // The entry is written before any network call, so it exists even if the token
                // request or the upload fails.
                CreateCache(voiceFile, images, videoList, content);    //创建缓存
                // Asks for a save token for the saved member, passing mHandler and code -10000;
                // that branch performs the upload.
                Encrypt.GetSaveToken(SharedPreUtils.getString("member_id", "", context), mHandler, -10000);

                // MainActivity opens at once, without waiting for the token or the upload; this
                // activity closes only when the -10000 branch calls finish().
                Intent intent = new Intent(context, MainActivity.class);
                //注意，，使用此标志的话，可能会重置这个activity的任务栈，不想重置的话关闭时记得清除activity。。。。。
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);    //快速返回
                SharePreferenceUtil sp = new SharePreferenceUtil(context);
                sp.setString("receiverxx", "receiver");
                context.startActivity(intent);
                break;
            //个人，公共
            case R.id.rr_left:
                parent_class = "1";
                imageLeft.setImageResource(R.drawable.wd2x_20);
                imageRight.setImageResource(R.drawable.ios2_013);
                break;
            //公共
            case R.id.rr_right:
                imageLeft.setImageResource(R.drawable.ios2_013);
                imageRight.setImageResource(R.drawable.wd2x_20);
                parent_class = "2";
                break;
            //自己处理事件
            case R.id.report_main_zichuli:

                // From the start (zichuli true) a tap sets is_self to "N" and the next sets it
                // back to "Y".
                if (zichuli) {
                    ivZichuli.setImageResource(R.drawable.mlgj_1x62);
                    is_self = "N";
                } else {
                    ivZichuli.setImageResource(R.drawable.mlgj_1x63);
                    is_self = "Y";
                }
                zichuli = !zichuli;
                break;

            case R.id.report_main_daike:
                // From the start (daike false) a tap sets is_help to "Y" and shows lilShow, so a
                // submit then needs time, name and phone.
                if (daike) {
                    ivDaike.setImageResource(R.drawable.mlgj_1x62);
                    lilShow.setVisibility(View.GONE);
                    is_help = "N";
                } else {
                    ivDaike.setImageResource(R.drawable.mlgj_1x63);
                    lilShow.setVisibility(View.VISIBLE);
                    is_help = "Y";
                }
                daike = !daike;
                break;


            case R.id.tv_chenghu:
                // Request 201 opens EdittextActivity with data 3; the returned "back" extra
                // becomes the text of tv_chenghu.
                this.intent = new Intent(this, EdittextActivity.class);
                this.intent.putExtra("data", 3);
                startActivityForResult(this.intent, 201);
                break;
            case R.id.tv_dianhua:
                this.intent = new Intent(this, EdittextActivity.class);
                // Request 202 passes data 4 and the current phone text as "context"; the returned
                // "back" extra replaces tv_dianhua's text.
                this.intent.putExtra("data", 4);
                this.intent.putExtra("context", tv_dianhua.getText().toString());
                startActivityForResult(this.intent, 202);
                break;
            //选择报修时间
            case R.id.tv_starttime:

                // TimeDialog is given tv_starttime; submit reads the time from that view's text.
                new TimeDialog(context, tv_starttime).show();

                break;
            case R.id.iv_water:
                // Each category tap sets the string sent to the server and, through setSort_class
                // with the same number, which icon is selected.
                sort_class = "1";
                setSort_class(1);
                break;
            case R.id.iv_electric:
                sort_class = "2";
                setSort_class(2);
                break;
            case R.id.iv_gas:
                sort_class = "3";
                setSort_class(3);
                break;
            case R.id.iv_Lock:
                sort_class = "4";
                setSort_class(4);
                break;
            case R.id.iv_other:
                sort_class = "5";
                setSort_class(5);
                break;

            case R.id.iv_village:
                // Request 200; the result is a list of four strings handled in onActivityResult.
                startActivityForResult(new Intent(this, ReportLocationActivity.class).putExtra("community_id", community_id), 200);
                break;
            //二维码
            case R.id.iv_code:
                // Opens VisitorWalkActivity with id 520 under SCANNIN_GREQUEST_CODE; the returned
                // "result" extra goes to GetAddress.
                Intent openCameraIntent = new Intent(context, VisitorWalkActivity.class);
                openCameraIntent.putExtra("id", 520);
                startActivityForResult(openCameraIntent, SCANNIN_GREQUEST_CODE);
                break;

            //语音
            case R.id.rr_voice:
                // The voice and video pages scroll to the top; the written page instead scrolls
                // down to its row.
                viewpager.setCurrentItem(0);
                scrollViewRoot.fullScroll(ScrollView.FOCUS_UP);

                break;

            //文字
            case R.id.rr_write:

                // Computed on the first tap, when the layout is already measured; 0 means not yet
                // computed, so a result of exactly 0 is computed again on each tap. Example:
                // rr_write top 900, rr_root top 100, row height 60, status bar 50 gives 900 - 100
                // - 60 - 50 = 690.
                if (writeScrollOffset == 0) {
                    Rect outRect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                    int statusBar = outRect.top;
                    int[] loc1 = new int[2];
                    viewById.getLocationInWindow(loc1);
                    int h1 = viewById.getHeight();
                    int[] loc2 = new int[2];
                    rrRoot.getLocationInWindow(loc2);
                    writeScrollOffset = loc1[1] - loc2[1] - h1 - statusBar;
                }

                viewpager.setCurrentItem(1);
                scrollViewRoot.scrollTo(0, writeScrollOffset);
                break;

            //视频
            case R.id.rr_video:
                viewpager.setCurrentItem(2);
                scrollViewRoot.fullScroll(ScrollView.FOCUS_UP);
                break;

        }
    }

    /**
     * Set in initView: the scrolling root, the layout whose top is the reference for the
     * written-page offset, and the rr_write row.
     */
    private ScrollView scrollViewRoot;
    private RelativeLayout rrRoot;
    RelativeLayout viewById;

    /**
     * 设置报修主要取得栏目
     */
    private void setSort_class(int i) {

        // Selects exactly one of the five category icons for 1 to 5; other values change nothing.
        // sort_class itself is set by the caller.
        switch (i) {
            case 1:
                ivWater.setSelected(true);
                ivElectric.setSelected(false);
                ivGas.setSelected(false);
                ivLock.setSelected(false);
                ivOther.setSelected(false);
                break;
            case 2:
                ivWater.setSelected(false);
                ivElectric.setSelected(true);
                ivGas.setSelected(false);
                ivLock.setSelected(false);
                ivOther.setSelected(false);
                break;
            case 3:
                ivWater.setSelected(false);
                ivElectric.setSelected(false);
                ivGas.setSelected(true);
                ivLock.setSelected(false);
                ivOther.setSelected(false);
                break;
            case 4:
                ivWater.setSelected(false);
                ivElectric.setSelected(false);
                ivGas.setSelected(false);
                ivLock.setSelected(true);
                ivOther.setSelected(false);
                break;
            case 5:
                ivWater.setSelected(false);
                ivElectric.setSelected(false);
                ivGas.setSelected(false);
                ivLock.setSelected(false);
                ivOther.setSelected(true);
                break;


        }


    }

    /**
     * Gets each reply as a JSONObject in msg.obj, told apart by msg.what: -1002 upload, -10000
     * save token, -133 scanned location; any other code only reaches super.handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1002) {

                JSONObject json = (JSONObject) msg.obj;
                try {
                    // state is read as a number and made into text, so 1 becomes "1" for the
                    // comparisons.
                    String state = json.getInt("state") + "";
                    if (state.equals("1")) {
                        Log.d("SSSSS" + "     ", json.toString());
                        // After a successful upload the recorded voice, video and images are
                        // dropped, so the next report does not send them again.
                        VoiceFragment.filevideo = null;
                        videoFragment.videoFile = null;
                        writtenWordsFragment.writtenFragment.images = null;
                    } else if (state.equals("4")) {

                        // State 4 asks for a new save token; its -10000 reply repeats the upload
                        // with the fragment data as it is now.
                        Encrypt.GetSaveToken(SharedPreUtils.getString("member_id", "", context), mHandler,
                                -10000);
                    } else if (state.equals("0")) {
                        Futil.showToast(context, "报修失败");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            } else if (msg.what == -10000) {

                JSONObject json = (JSONObject) msg.obj;
                try {
                    // Dismissed before parsing, so it closes even when state is not 1 or reading
                    // the state fails.
                    dialog1.dismiss();
                    String state = json.getInt("state") + "";

                    if (state.equals("1")) {
                        // Saving the token lets xUtils1 find it non-empty and upload instead of
                        // asking again.
                        SharedPreUtils.putString("save_token", json.getJSONObject("return_data").getString("save_token"), context);
                        //获取录音文件
                        File filevideo = VoiceFragment.filevideo;
                        List<File> voiceFile = new ArrayList<>();
                        if (filevideo != null) {
                            voiceFile.add(filevideo);
                        }
                        //获取小视频的地址
                        File videoFile = videoFragment.videoFile;
                        List<File> videoList = new ArrayList<>();
                        if (videoFile != null) {
                            videoList.add(videoFile);
                        }
                        //获取图片
                        List<File> images = writtenWordsFragment.writtenFragment.images;
                        //获取用户填写的文字
                        String content = writtenWordsFragment.writtenFragment.content;

                        // The fragment data is read again here rather than kept from onClick; the
                        // upload starts and the activity finishes without waiting for the -1002
                        // reply.
                        xUtils1(voiceFile, images, videoList, content);
                        finish();
                    } else {

                        // Any other state reports the failure.
                        Futil.showToast(context, "报修失败");

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (msg.what == -133) {

                JSONObject json = (JSONObject) msg.obj;
                try {
                    // Unlike the other branches, state is read with getString.
                    String state = json.getString("state");
                    if (state.equals("1")) {
                        JSONObject obj = json.getJSONObject("return_data");
                        obj.getString("fac_id");
                        // A scanned code replaces the community and the shown address and clears
                        // the "room_id" preference, so the upload then sends an empty room.
                        community_id = obj.getString("community_id");
                        tvAddress.setText(obj.getString("fac_location"));
                        SharedPreUtils.putString("room_id", "", context);
                    } else {
                        // On failure return_data holds the message shown to the user.
                        Futil.showToast(context, json.getString("return_data"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }


            super.handleMessage(msg);
        }

    };

    /**
     * Without a saved save token it only requests one with code -10000, whose reply calls back
     * here. With a token it builds the form fields and uploads them with the files and
     * videoFragment.video_path, using mHandler and code -1002.
     */
    public void xUtils1(List<File> voiceFile, List<File> images, List<File> videoList, String content) {


        if (Futil.isNetworkConnected()) {

            if (TextUtils.isEmpty(SharedPreUtils.getString("save_token", "", context))) {

                Encrypt.GetSaveToken(SharedPreUtils.getString("member_id", "", context), mHandler, -10000);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                Encrypt.setMap(params, "mlgj_api", "repair", "do_repair");

                params.put("user_id", SpUtils.getString("user_id", ""));
                params.put("session_key", SpUtils.getString("session_rndid", ""));
                params.put("save_token", SharedPreUtils.getString("save_token", "", context));
                // is_self and is_help are always sent; time, name and phone only when it is not a
                // plain self report, the same rule onClick checks.
                params.put("repair[is_self]", is_self);
                params.put("repair[is_help]", is_help);
                params.put("repair[property_id]", property_id);
                params.put("repair[community_id]", community_id);
                params.put("repair[room_id]",
                        SharedPreUtils.getString("room_id", context));
                params.put("repair[parent_class]", parent_class);
                params.put("repair[sort_class]", sort_class);
                if (!(is_self.equals("Y") && is_help.equals("N"))) {
                    // Example: time "尽快" sends only repair_time "尽快"; any other text T sends
                    // repair_time "预约" plus serving_time T.
                    if (time.equals("尽快")) {
                        params.put("repair[repair_time]", "尽快");
                    } else {
                        params.put("repair[repair_time]", "预约");
                        params.put("repair[serving_time]", time);
                    }
                    params.put("repair[name]", tv_chenghu.getText().toString());
                    params.put("repair[contact]", tv_dianhua.getText().toString());
                }

                params.put("repair[position]", tvAddress.getText().toString());

                if (voiceFile.size() > 0) {
                    // At most one voice file is in the list, so its duration goes under index 0.
                    params.put("voice_time" + "[" + 0 + "]", VoiceFragment.voiceTime);
                }
                if (content != null) {
                    params.put("repair[description]", content);
                }
                // only the keys are logged, the values hold the session and save tokens
                Log.d("TAG", params.keySet().toString());

                Futil.xutilsFiles(Command.TextUrl, voiceFile, images, videoList, videoFragment.video_path, params, mHandler, -1002);
            }
        } else {
            // With no network nothing is sent, and the entry stored by CreateCache is not touched
            // here.
            ToastUtil.show("无网络");
        }

    }

    /**
     * 创建一个缓存
     */
    private void CreateCache(List<File> voiceFile, List<File> images, List<File> videoList, String content) {
        // Builds a Work record marked as in upload, with id "cache", is_op "W", is_paid "N" and
        // empty strings for fee, master and time fields, then stores it as Gson JSON under
        // "UpdateRepairsCache".
        Work repair = new Work();
        repair.setPaid_time("");
        repair.setSort_class(sort_class);

        repair.setParent_class(parent_class);
        // Both "尽快" and the spaced "尽 快" become serving time "尽快"; any other text is stored as is,
        // and repair_time always gets the raw text.
        if (time.equals("尽快") | time.equals("尽 快")) {
            repair.setServing_time("尽快");
        } else {
            repair.setServing_time(time);
        }

        repair.setRepair_id("cache");
        repair.setRepair_status("上传中");
        repair.setRepair_time(time);
        repair.setRepair_no("上传中");
        repair.setPay_type("");
        repair.setDescription(content);
        repair.setPaid_fee("");
        repair.setIs_op("W");
        repair.setRoom_id(room_id);
        repair.setIs_paid("N");
        repair.setCancel_reason("");
        if (voiceFile.size() > 0) {
            // Voice is stored as the list's toString, with its duration only when a file exists.
            repair.setVoice(voiceFile.toString());
            repair.setVoice_time(VoiceFragment.voiceTime);
        }
        // Image files become their path strings; null or empty images give an empty list.
        List<String> s = new ArrayList<>();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                s.add(images.get(i).toString());
            }
        }
        repair.setImages((ArrayList<String>) s);
        // Only the first video is kept, with videoFragment.video_path as its picture; without
        // video both are empty strings.
        if (videoList.size() > 0) {
            repair.setVideo(videoList.get(0).toString());
            repair.setVideo_img(videoFragment.video_path);
        } else {
            repair.setVideo("");
            repair.setVideo_img("");
        }
        repair.setCome_in_time("");
        repair.setCome_out_time("");
        repair.setService_charge("");
        repair.setTotal_cost("");
        repair.setRepair_master_name("");
        repair.setFinished_time("");
        repair.setMaterial_fee("");
        repair.setOwner_cost("");
        Gson gson = new Gson();
        String s1 = gson.toJson(repair);
        SharedPreUtils.putString("UpdateRepairsCache", s1, context);
        Log.d("TAG", "s1==" + s1);
    }

    /**
     * Acts only on RESULT_OK, by request code: 101 room id, SCANNIN_GREQUEST_CODE scanned number,
     * 200 location list, 201 name, 202 phone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> Inssss;
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Field and preference get the same room, so CreateCache and the upload see the same
            // value.
            room_id = data.getStringExtra("room_id");
            SharedPreUtils.putString("room_id", data.getStringExtra("room_id"), context);
        } else if (resultCode == RESULT_OK && requestCode == SCANNIN_GREQUEST_CODE) {
            Bundle bundle = data.getExtras();
            String TAG = bundle.getString("result");
            Log.d("TAG==", "" + TAG);
            // A null or empty scan result is ignored.
            if (TAG != null && !TAG.isEmpty()) {
                GetAddress(TAG);
            }

        } else if (requestCode == 200 && resultCode == RESULT_OK) {

            // The list holds three address parts and the room id. Example: ["A", "3", "501", "77"]
            // shows "A3单元501" and sets room "77"; fewer than four items throw
            // IndexOutOfBoundsException here.
            Inssss = (ArrayList<String>) data.getExtras().getStringArrayList("result");
            SharedPreUtils.putString("repaird_address", Inssss.get(0) + Inssss.get(1) + "单元" + Inssss.get(2), context);
            tvAddress.setText(Inssss.get(0) + Inssss.get(1) + "单元" + Inssss.get(2));
            room_id = Inssss.get(3);
            SharedPreUtils.putString("room_id", Inssss.get(3), context);
        } else if (requestCode == 201 && resultCode == RESULT_OK) {

            tv_chenghu.setText(data.getStringExtra("back"));

        } else if (requestCode == 202 && resultCode == RESULT_OK) {

            tv_dianhua.setText(data.getStringExtra("back"));

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up a scanned location number through the QRC_location call, passing mHandler and code
     * -133, where the community and address are replaced.
     */
    private void GetAddress(String TAG) {
        HashMap<String, String> params = new HashMap<String, String>();
        Encrypt.setMap(params, "mlgj_api", "repair", "QRC_location");
        params.put("user_id", SpUtils.getString(
                "user_id", ""));
        params.put("session_key",
                SpUtils.getString("session_rndid", ""));

        params.put("location_no", TAG);


        Futil.xutils(Command.TextUrl, params, mHandler, -133);
    }

    /**
     * Scroll position for the written page; stays 0 until the first rr_write tap computes it.
     */
    private int writeScrollOffset = 0;
}
