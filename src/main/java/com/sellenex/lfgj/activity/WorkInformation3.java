/*
 * Shows one repair work order, read from the "work" intent extra, as a detail screen. It fills the
 * header, fee, time, status and acceptance rows from the order, and shows or hides sections based
 * on the stored "cancle" preference value. Its images, video and voice become a sorted grid of
 * attachments. A tap on a grid cell opens an image viewer, a video popup, or toggles voice
 * playback. During playback a countdown thread posts ticks through the handler into the adapter's
 * label. The voice state is playState, mediaPlayer and updateProgress, and releaseVoice resets all
 * three together.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.FileUtils;
import com.sellenex.lfgj.Utils.ImageUtils3;
import com.sellenex.lfgj.entity.Acceptance;
import com.sellenex.lfgj.entity.Type;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.httptools.LoadNetImageView;
import com.sellenex.lfgj.image.BigImg3;
import com.sellenex.lfgj.view.GridViewForScrollView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The arrow icons call onClick on this activity through setListener; grid taps use their own
 * listener.
 */
public class WorkInformation3 extends BaseActivity implements View.OnClickListener{

    RelativeLayout header;
    TextView user_name,user_address,serving_time,description,repair_time,repair_no;
    ImageView icon,xian,xian1,ivshow,iv3,iv4,show_stus,ivExcuteState,ivExcuteStateBlow,ivExcuteStateBottom,zhixing_iv_show;
    GridViewForScrollView gv;
    List<Type> types=new ArrayList<Type>();
    GridAdapter adapter;
    Work wk;
    TextView tv1,tv2;
    /**
     * True from the moment prepareAsync is called until stop, completion, error or releaseVoice.
     * The next voice tap reads it to choose between starting and stopping.
     */
    boolean playState;
    MediaPlayer mediaPlayer ;
    UpdateProgress updateProgress;
    private int positions=-1;
    /**
     * Built during activity construction on the main thread, so handleMessage runs there and the
     * adapter is only touched on the UI thread, even though ticks come from UpdateProgress.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            // msg.what carries the remaining count. It is shown on the voice cell until setflag(0,
            // false) clears it. Ticks from a countdown that is no longer current are ignored.
            if (msg.obj == updateProgress) {
                adapter.setflag(msg.what, true);
            }
            super.handleMessage(msg);
        };
    };
    /**
     * Orders attachments by their numeric type string, so images ("1") come before video ("2") and
     * voice ("3").
     */
    Comparator comp=new SortComparator();
    public class SortComparator implements Comparator{

        @Override
        public int compare(Object lhs, Object rhs) {
            Type wk1=(Type)lhs;
            Type wk2=(Type)rhs;
            // Type strings must parse as integers, or parseInt throws. getList only assigns "1",
            // "2" or "3", so the difference is always between -2 and 2.
            int flag=Integer.parseInt(wk1.getType())-Integer.parseInt(wk2.getType());
            return flag;
        }

    }
    private RelativeLayout rlRepairdName;
    private RelativeLayout rlRepairdPhone;
    private RelativeLayout rlRepairdTime;
    private TextView tvLineBlack;
    private TextView tvLineBlack2,tvLineBlack_3;
    private LoadNetImageView qr_image;
    private LinearLayout rl_hidden;
    private LinearLayout rl_hidden2;
    private LinearLayout rl_hidden3;
    private RelativeLayout work_information2_lil4;
    private TextView tv_state;
    private TextView tv_poundage;
    private TextView tv_material_cost;
    private TextView tv_merchant_fee;
    private TextView tv_home_time;
    private TextView tv_household_time;
    private TextView tv_makespan;
    private TextView tvAcceptTime;
    private TextView tvPublicArea;
    private TextView tvRepairName;
    private TextView tvRepairPhone;
    private TextView tv_check;
    private TextView tv_satisfied;
    private TextView tv_service_quality;
    private TextView tv_other_idea;
    private TextView tv_reply_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_information3);

        wk=(Work) getIntent().getSerializableExtra("work");
        setupview();
        setheader();
        setListener();

    }
    @Override
    protected void onDestroy() {
        // Stops the countdown thread and frees the player, so neither keeps running or posting
        // ticks after the screen is gone.
        releaseVoice();
        super.onDestroy();
    }
    /**
     * Stops the voice countdown and releases the voice player, if any.
     */
    private void releaseVoice() {
        // The interrupt wakes the thread out of sleep and run returns. Nulling the field also
        // makes the handler drop ticks that are already queued, because msg.obj no longer matches.
        if (updateProgress != null) {
            updateProgress.interrupt();
            updateProgress = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A repeated call finds both fields null and only clears playState.
        playState = false;
    }
    public void setupview(){
        // Binds all views first and then fills them. getList at the end builds the attachment grid
        // after the text rows are set.
        work_information2_lil4 = (RelativeLayout) findViewById(R.id.work_information2_lil4);

        qr_image= (LoadNetImageView) findViewById(R.id.qr_image);   //  二维码
        rl_hidden = (LinearLayout) findViewById(R.id.tv_hidden);    //  正在受理
        rl_hidden2 = (LinearLayout) findViewById(R.id.rl_hidden2);  //  正在执行
        rl_hidden3 = (LinearLayout) findViewById(R.id.rl_hidden3);  //  已验收
        rlRepairdName = (RelativeLayout) findViewById(R.id.rl_repaird_name);
        rlRepairdPhone = (RelativeLayout) findViewById(R.id.rl_repaird_phone);
        rlRepairdTime = (RelativeLayout) findViewById(R.id.rl_repaird_time);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_poundage = (TextView) findViewById(R.id.tv_poundage); //  手续费
        tv_material_cost = (TextView) findViewById(R.id.tv_material_cost);  //  材料费
        tv_merchant_fee = (TextView) findViewById(R.id.tv_merchant_fee);    //  商户代付费
        tv_home_time = (TextView) findViewById(R.id.tv_home_time);  //  进户时间
        tv_household_time = (TextView) findViewById(R.id.tv_household_time);
        tv_makespan = (TextView) findViewById(R.id.tv_makespan);
        tvAcceptTime = (TextView) findViewById(R.id.tv_accept_time);
        tvPublicArea = (TextView) findViewById(R.id.tv_public_area);
        tvRepairName = (TextView) findViewById(R.id.tv_repaird_name);
        tvRepairPhone = (TextView) findViewById(R.id.tv_repaird_phone);
        tv_check = (TextView) findViewById(R.id.tv_check);  //  已验收

        tv_satisfied = (TextView) findViewById(R.id.tv_satisfied);  //  是否满意
        tv_service_quality = (TextView) findViewById(R.id.tv_service_quality);  //  服务态度
        tv_other_idea = (TextView) findViewById(R.id.tv_other_idea);    //  其他意见
        tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);  //  回复新内容


        ivshow=(ImageView) findViewById(R.id.work_information_iv_show);
        lilshow=(RelativeLayout) findViewById(R.id.work_information_lil_show);
        relshow1=(RelativeLayout) findViewById(R.id.work_information_zhixing_lil_show);
        relshow2=(RelativeLayout) findViewById(R.id.work_information_yanshou_lil_show);
        relshow3=(RelativeLayout) findViewById(R.id.work_information_fankui_lil_show);
        tvLineBlack = (TextView) findViewById(R.id.tv_line_black);
        tvLineBlack2 = (TextView) findViewById(R.id.tv_line_black2);
        tvLineBlack_3 = (TextView) findViewById(R.id.tv_line_black_3);
        zhixing_iv_show=(ImageView) findViewById(R.id.work_information_zhixing_iv_show);
        iv3=(ImageView) findViewById(R.id.iv3);
        iv4=(ImageView) findViewById(R.id.iv4);
        ivExcuteState = (ImageView) findViewById(R.id.iv_excute_state);
        ivExcuteStateBlow = (ImageView) findViewById(R.id.iv_excute_blow);
        ivExcuteStateBottom = (ImageView) findViewById(R.id.iv_excute_bottom);

        xian1=(ImageView) findViewById(R.id.xian1);
        tv1=(TextView) findViewById(R.id.tv1);
        tv2=(TextView) findViewById(R.id.tv2);
        icon=(ImageView) findViewById(R.id.work_information_user_iv);
        repair_no=(TextView) findViewById(R.id.work_information2_bianhao);
        user_name=(TextView) findViewById(R.id.work_information_user_name);
        user_address=(TextView) findViewById(R.id.work_information_user_address);
        serving_time=(TextView) findViewById(R.id.serving_time);
        description=(TextView) findViewById(R.id.description);
        repair_time=(TextView) findViewById(R.id.repair_time);
        xian=(ImageView) findViewById(R.id.show_xian);
        show_stus=(ImageView) findViewById(R.id.show_stus);
        gv=(GridViewForScrollView) findViewById(R.id.gridview);
        ImageUtils3.setImages("app_avatar_url", wk.getAvatar(), icon, R.drawable.ic_100x100);
        repair_no.setText(wk.getRepair_no());
        String name="";
        // Falls back to the nick name only when the true name is exactly the empty string.
        if(!"".equals(wk.getTrue_name())){
            name=wk.getTrue_name();
        }else{
            name=wk.getNick_name();
        }
        // Name and mobile number are joined with no separator.
        user_name.setText(name+wk.getMobile_phone());
        user_address.setText(wk.getRoom_address());
        serving_time.setText(wk.getPost_time());
        // An empty description hides its row instead of showing a blank line.
        if(!wk.getDescription().isEmpty()){
            description.setText(wk.getDescription());
        }else{
            description.setVisibility(View.GONE);
        }
        repair_time.setText(wk.getRepair_time());
        tvRepairName.setText(wk.getRepair_master_name());
        tvRepairPhone.setText(wk.getRepair_master_phone());


        ImageUtils3.setImages("app_avatar_url", wk.getRepair_qrcode(), qr_image, R.drawable.wu100x100);
        //  根据设备按比例缩小图片大小
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        ViewGroup.LayoutParams params = qr_image.getLayoutParams();
        // The QR image is a square of 60% of the screen width. For example, a 1080 px wide screen
        // gives 648 x 648 px.
        params.height = (int)(widthPixels*.6);
        params.width = (int)(widthPixels*.6);
        qr_image.setLayoutParams(params);


        // For orders whose is_op is "P", the fee row is hidden and the public-area label is shown
        // instead.
        if(wk.getIs_op().equals("P")){
            work_information2_lil4.setVisibility(View.GONE);    //  手续费、材料费、代付费隐藏
            tvPublicArea.setVisibility(View.VISIBLE);
        }
        // Only this one status string is replaced with different display text; every other status
        // is shown as received.
        if(wk.getRepair_status().equals("已无效")){ //  状态
            tv_state.setText("已取消");
        }else{
            tv_state.setText(wk.getRepair_status());
        }
        tvAcceptTime.setText(wk.getPost_time());  // 受理时间

        tv_poundage.setText(wk.getService_charge()+" 元");  //  手续费
        tv_merchant_fee.setText(wk.getMaterial_fee()+" 元");    //  代付费
        tv_material_cost.setText(wk.getOwner_cost()+" 元"); //  材料费
        tv_home_time.setText(wk.getCome_in_time()); //  进户时间

        tv_household_time.setText(wk.getCome_out_time());   //  出户时间
        tv_makespan.setText(wk.getFinished_time()); //  完成时间

        //  取消状态执行其他判断
        if (SpUtil.getString("cancle", "").equals("cancle")){
            rl_hidden.setVisibility(View.GONE);
            rlRepairdName.setVisibility(View.GONE);
            rlRepairdTime.setVisibility(View.GONE);
            rlRepairdPhone.setVisibility(View.GONE);
        }

        if (SpUtil.getString("cancle", "").equals("cancle4")){
            rl_hidden2.setVisibility(View.VISIBLE);
            rl_hidden.setVisibility(View.VISIBLE);
            rl_hidden3.setVisibility(View.VISIBLE);
            tvLineBlack.setVisibility(View.VISIBLE);
            tvLineBlack2.setVisibility(View.VISIBLE);
            // Swaps the execution-state icon and shows the lower connector icons for the fully
            // accepted state.
            ivExcuteState.setImageResource(R.drawable.mlgj_1x40);
            ivExcuteStateBlow.setVisibility(View.VISIBLE);
            ivExcuteStateBottom.setVisibility(View.VISIBLE);
            tv_check.setText("已验收");
            // Only the first acceptance is shown. An empty reply is replaced by a fixed thank-you
            // text, and an empty list leaves the feedback rows untouched.
            if (!wk.getAcceptances().isEmpty()){
                tv_satisfied.setText(((Acceptance) wk.getAcceptances().get(0)).getSatisfied());
                tv_service_quality.setText(((Acceptance) wk.getAcceptances().get(0)).getService_quality());
                tv_other_idea.setText(((Acceptance) wk.getAcceptances().get(0)).getContents());
                if (((Acceptance) wk.getAcceptances().get(0)).getReply_content().equals("")){
                    tv_reply_content.setText("谢谢您的反馈!");
                }else {
                    tv_reply_content.setText(((Acceptance) wk.getAcceptances().get(0)).getReply_content());
                }
            }
        }

        getList();
    }
    /**
     * Each arrow icon toggles its section through onClick. Grid taps branch on the tapped
     * attachment's type.
     */
    public void setListener(){
        ivshow.setOnClickListener(this);
        zhixing_iv_show.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
                // Collects every image path in grid order and passes the tapped position as
                // "select". The comparator puts all images first, so a grid position of, say, 2 is
                // also index 2 in this list.
                if(types.get(position).getType().equals("1")){
                    ArrayList<String> list=new ArrayList<String>();
                    for(int i=0;i<types.size();i++){
                        if(types.get(i).getType().equals("1")){
                            list.add(types.get(i).getFilepath());
                        }
                    }

                    startActivity(new Intent(context,BigImg3.class).putExtra("select", position).putStringArrayListExtra("list", list));
                }else if(types.get(position).getType().equals("2")){
                    // The video opens in a focusable full-screen popup over a translucent dark
                    // background.
                    View contentView = View.inflate(WorkInformation3.this, R.layout.popwindow, null);
                    final PopupWindow   popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    // A touch that reaches the content view dismisses the popup. Returning false
                    // lets the event keep being dispatched.
                    contentView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(popupWindow.isShowing()){
                                popupWindow.dismiss();
                            }

                            return false;
                        }
                    });
                    JCVideoPlayerStandard jcvideoplayerStandard = (JCVideoPlayerStandard) contentView.findViewById(R.id.custom_videoplayer_standard);

                    // The player gets the video URL from path, and the thumbnail comes from
                    // filepath, which getList fills with the video image.
                    jcvideoplayerStandard.setUp(types.get(position).getPath(), "");
                    Log.d("TTTTT    ",Scache.getString("app_video_url", "")+types.get(position).getPath());
                    ImageLoader.getInstance().displayImage(types.get(position).getFilepath(),jcvideoplayerStandard.thumbImageView);
                    //  让jcvideoplayerStandard与popwindow的dismiss同步
                    //  以免退出后继续播放音频
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            JCVideoPlayer.releaseAllVideos();
                        }
                    });

                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                } else if(types.get(position).getType().equals("3")){
                    // A tap toggles playback. The first tap builds a new MediaPlayer and plays it.
                    // The next tap clears the countdown, stops the player if it is still
                    // playing and releases it.
                    if (!playState) {
                        // Clears any leftover player or countdown before a new player is created,
                        // so only one of each exists.
                        releaseVoice();
                        mediaPlayer = new MediaPlayer();
                        String url=wk.getVoice();
                        try {
                            mediaPlayer.setDataSource(url);
                            // The seconds value comes from the voice entry's time and sets how
                            // many countdown ticks are sent.
                            final int voiceTime = Integer.parseInt(types.get(position).getTime());
                            // prepareAsync() fetches and decodes off the UI thread; playback and
                            // the countdown start once the player is prepared.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    updateProgress = new UpdateProgress(voiceTime);
                                    updateProgress.start();
                                }
                            });
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener. The label is reset here instead.
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("WorkInformation3", "voice playback error " + what + " " + extra);
                                    adapter.setflag(0, false);
                                    releaseVoice();
                                    return true;
                                }
                            });
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Restores the static duration label before the countdown
                                    // thread is stopped.
                                    adapter.setflag(0, false);
                                    if (playState) {
                                        playState = false;
                                    }
                                    releaseVoice();
                                }
                            });
                            mediaPlayer.prepareAsync();
                            // Set right away, before preparation ends. A second tap while still
                            // preparing therefore takes the stop branch, finds the player not
                            // playing, and just releases it.
                            playState = true;
                        } catch (IllegalArgumentException
                                | IllegalStateException | IOException e) {
                            e.printStackTrace();
                            releaseVoice();
                        }

                    } else {
                        // The false flag makes voice cells show their recorded duration again
                        // instead of the countdown.
                        adapter.setflag(0, false);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            playState = false;
                        } else {
                            playState = false;
                        }
                        releaseVoice();

                    }

                }
            }
        });
    }
    /**
     * Countdown thread for voice playback. It sends one message per tick, and each message carries
     * the thread itself so the handler can tell whether it is still current.
     */
    private class UpdateProgress extends Thread {
        int time;

        public UpdateProgress(int time) {
            this.time = time;
        }

        @Override
        public void run() {
            // Runs time iterations and sleeps before each send. A time of 0 sends nothing.
            for (int i = 0; i < time; i++) {
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends the thread right away and skips the remaining
                    // ticks.
                    return;
                }
                {
                    // Sends the seconds still left, counting down. For time = 5 it sends 4, 3, 2,
                    // 1, 0. Ticks are 800 ms, so the countdown finishes before the real duration.
                    // The loop ends early when the thread is interrupted.
                    handler.sendMessage(handler.obtainMessage(time - i - 1, this));
                }
            }

        }

    }
    /**
     * Sets up the title bar. Its left arrow closes the screen with finish.
     */
    public void setheader(){
        header=(RelativeLayout) findViewById(R.id.work_information3_lil1);
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        }, true);
        setMiddleTextview(header, "工单详情");
    }

    /**
     * Collapsible sections, bound in setupview and toggled in onClick.
     */
    RelativeLayout lilshow;
    RelativeLayout relshow1,relshow2,relshow3;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv3:
                if(relshow2.isShown()){
                    iv3.setImageResource(R.drawable.sysicon_n_36_2x);
                    relshow2.setVisibility(View.GONE);
                    tv2.setVisibility(View.VISIBLE);
                    tvLineBlack2.setVisibility(View.GONE);
                }else{
                    // Expanding the acceptance section also shows its separator line. Collapsing
                    // hides the line, while tv2 stays visible in both states.
                    iv3.setImageResource(R.drawable.sysicon_n_39_2x);
                    relshow2.setVisibility(View.VISIBLE);
                    tv2.setVisibility(View.VISIBLE);
                    tvLineBlack2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv4:
                if(relshow3.isShown()){
                    iv4.setImageResource(R.drawable.sysicon_n_36_2x);
                    relshow3.setVisibility(View.GONE);
                    xian1.setVisibility(View.GONE);
                    tvLineBlack_3.setVisibility(View.GONE);
                }else{
                    // The feedback section's separator follows the section, and xian1 is set to
                    // GONE in both branches.
                    iv4.setImageResource(R.drawable.sysicon_n_39_2x);
                    relshow3.setVisibility(View.VISIBLE);
                    xian1.setVisibility(View.GONE);
                    tvLineBlack_3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.work_information_iv_show:
                if(lilshow.isShown()){
                    ivshow.setImageResource(R.drawable.sysicon_n_36_2x);
                    lilshow.setVisibility(View.GONE);

                }else{
                    lilshow.setVisibility(View.VISIBLE);
                    ivshow.setImageResource(R.drawable.sysicon_n_39_2x);
                }
                break;
            case R.id.work_information_zhixing_iv_show:
                // Collapsing or expanding the execution section keeps tv1 visible and only swaps
                // the arrow icon.
                if(relshow1.isShown()){
                    zhixing_iv_show.setImageResource(R.drawable.sysicon_n_36_2x);
                    relshow1.setVisibility(View.GONE);
                    tv1.setVisibility(View.VISIBLE);
                }else{
                    relshow1.setVisibility(View.VISIBLE);
                    tv1.setVisibility(View.VISIBLE);
                    zhixing_iv_show.setImageResource(R.drawable.sysicon_n_39_2x);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the attachment list in the shared types field, sorts it, and binds the adapter. The
     * adapter keeps the same list, so grid positions index types directly in the click listener.
     */
    public void getList(){

        // Each image entry carries only its URL, in filepath.
        if(wk.getImages().size()>0){
            for(int i=0;i<wk.getImages().size();i++){
                Type t=new Type();
                t.setFilepath((String) wk.getImages().get(i));
                t.setType("1");
                types.add(t);
            }
        }
        // The video entry uses filepath for the thumbnail and path for the video URL. A file is
        // attached only when FileUtils.setFile returns one.
        if (!TextUtils.isEmpty(wk.getVideo())) {
            Type t = new Type();
            t.setFilepath(wk.getVideo_im());
            t.setType("2");
            t.setPath(wk.getVideo());
            File file = FileUtils.setFile(
                    Scache.getString("app_video_url", ""), wk.getVideo());
            if (file != null) {
                t.setFile(file);
            }
            types.add(t);
        }
        // The voice entry carries its duration for the cell label and for the playback countdown.
        // At most one video and one voice entry are added.
        if (!TextUtils.isEmpty(wk.getVoice())) {
            Type t = new Type();
            t.setTime(wk.getVoice_time());
            t.setType("3");
            t.setPath(wk.getVoice());
            File file = FileUtils.setFile(
                    Scache.getString("app_voice_url", ""), wk.getVoice());
            if (file != null) {
                t.setFile(file);
            }
            types.add(t);
        }
        // Collections.sort is stable, so images keep their order from the work order among
        // themselves.
        Collections.sort(types, comp);
        adapter=new GridAdapter(context, types);
        gv.setAdapter(adapter);
    }
    /**
     * Renders each attachment cell by type. flag and time are shared by all voice cells rather
     * than stored per item.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<Type> types;
        boolean flag;
        int time;


        public GridAdapter(Context context,List<Type> types) {
            inflater=LayoutInflater.from(context);
            this.types=types;
        }

        /**
         * Stores the countdown state, and notifyDataSetChanged rebinds every visible cell so the
         * voice label updates. It is called on the UI thread through the handler and the
         * listeners.
         */
        public void setflag(int time,boolean flag) {
            this.flag = flag;
            this.time = time;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the view holder of a recycled cell. Each type branch below sets every
            // visibility itself, because a recycled view may come from a cell of another type.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.photo_item_published_grida, parent,false);
                holder = new ViewHolder();
                holder.image=(LoadNetImageView) convertView.findViewById(R.id.item_grida_image);
                holder.show=(LinearLayout) convertView.findViewById(R.id.show);
                holder.stbo=(ImageView) convertView.findViewById(R.id.stbo);
                holder.time=(TextView) convertView.findViewById(R.id.luyin_time);
                holder.ivs=(ImageView) convertView.findViewById(R.id.item_grida_images);
                convertView.setTag(holder);
            }else{

                holder = (ViewHolder) convertView.getTag();
            }
            if(types.get(position).getType().equals("1")){
                holder.image.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.GONE);
                holder.image.setImageUrl(context, types.get(position).getFilepath());
            }else if(types.get(position).getType().equals("2")){
                // Video cells show the thumbnail plus the ivs overlay icon, while image cells hide
                // that icon.
                holder.image.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.VISIBLE);
                holder.image.setImageUrl(context, types.get(position).getFilepath());
            } else if(types.get(position).getType().equals("3")){
                // Voice cells hide the image view and show the voice block with its duration
                // label.
                holder.image.setImageBitmap(types.get(position).getBm());
                holder.image.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.GONE);
                holder.show.setVisibility(View.VISIBLE);
                // The label is the recorded duration followed by two apostrophes, for example
                // "12''". While flag is true it shows the countdown value instead, for example
                // "4''".
                holder.time.setText(types.get(position).getTime()+"''");
                if(flag){
                    holder.time.setText(time+"''");
                }
            }
            return convertView;
        }

        /**
         * Caches the child views of one cell so getView can skip repeated lookups on recycled
         * views.
         */
        public class ViewHolder {
            LoadNetImageView image;
            RelativeLayout lil;
            LinearLayout show;
            public ImageView stbo;
            public ImageView ivs;
            TextView time;
        }
    }


}
