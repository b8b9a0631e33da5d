/*
 * Shows one work order taken from the launching intent, lays out its images, video and voice
 * recording in a grid, and lets the user transfer the order to a chosen repairer or mark it
 * invalid. onCreate requests the list of repairers, reads the Work, then builds the header menu,
 * the views and the listeners, in that order. Both the transfer and the invalid action first ask
 * for a save token, and the shared handler uses the flags field to decide which request gets the
 * token. The same handler also receives the voice countdown ticks from the UpdateProgress thread
 * and passes each one to the grid adapter.
 */
package com.sellenex.lfgj.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.FileUtils;
import com.sellenex.lfgj.Utils.ImageUtils3;
import com.sellenex.lfgj.adapter.SpinnerAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.RepairdMasterBean;
import com.sellenex.lfgj.entity.Type;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.httptools.LoadNetImageView;
import com.sellenex.lfgj.image.BigImg3;
import com.sellenex.lfgj.view.GridViewForScrollView;
import com.sellenex.zxing.viewutils.PopwindowUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one work order; the static instance field points at the live screen until onDestroy
 * clears it.
 */
public class WorkInformation2 extends BaseActivity implements
        View.OnClickListener {

    /**
     * Read from the "work" intent extra in onCreate before setheader and setupview, which both
     * dereference it, so the extra must be present.
     */
    Work work;
    TextView repair_no, user_name, user_address, serving_time, description,
            repair_time;
    private LoadNetImageView qr_image;
    TextView repair_status;
    private TextView tvPublicArea;
    private TextView tvTransfer;
    private TextView tvAppoitment;
    RelativeLayout header;
    ImageView icon;
    GridViewForScrollView gv;
    RelativeLayout lilshow, relshow;
    ImageView ivshow;
    private ImageView ivRight2;
    ImageView xian, xian1, show_stus;
    private EditText edtRemarks;
    private ImageView iv;
    private RelativeLayout work_information2_lil4;
    private TextView tvRepairdName;
    private TextView tvRepairdPhone;
    private TextView tvState;
    /**
     * True when the transfer action was picked and false for the invalid action; the -10000 token
     * reply reads it to choose transferXutils or editInvalidXutils.
     */
    private boolean flags;
    /**
     * Attachment entries shown in the grid: type "1" for images, "2" for video, "3" for voice.
     * GridAdapter holds this same list, and the grid click listener indexes it by position.
     */
    List<Type> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_information2);
        // context and instance must be set before the request below and the view setup, which both
        // use them.
        context = this;
        instance = this;
        // The repairer list request goes out first; its reply arrives later on the handler as
        // message -28 and fills return_data.
        xutilsRepairedWho();
        work = (Work) getIntent().getSerializableExtra("work");
        setheader();
        setupview();
        setListener();
    }

    public void setupview() {

        work_information2_lil4 = (RelativeLayout) findViewById(R.id.work_information2_lil4);
        tvRepairdName = (TextView) findViewById(R.id.tv_repaird_name);
        tvRepairdPhone = (TextView) findViewById(R.id.tv_repaird_phone);
        ivshow = (ImageView) findViewById(R.id.work_information_iv_show);
        qr_image = (LoadNetImageView) findViewById(R.id.qr_image);
        lilshow = (RelativeLayout) findViewById(R.id.work_information_lil_show);
        relshow = (RelativeLayout) findViewById(R.id.work_information_lil_show1);
        icon = (ImageView) findViewById(R.id.work_information_user_iv);
        repair_no = (TextView) findViewById(R.id.work_information2_bianhao);
        repair_status = (TextView) findViewById(R.id.repair_status);
        user_name = (TextView) findViewById(R.id.work_information_user_name);
        user_address = (TextView) findViewById(R.id.work_information_user_address);
        serving_time = (TextView) findViewById(R.id.serving_time);
        description = (TextView) findViewById(R.id.description);
        repair_time = (TextView) findViewById(R.id.repair_time);
        tvPublicArea = (TextView) findViewById(R.id.tv_public_area);
        tvState = (TextView) findViewById(R.id.tv_state);
        xian = (ImageView) findViewById(R.id.show_xian);
        show_stus = (ImageView) findViewById(R.id.show_stus);
        gv = (GridViewForScrollView) findViewById(R.id.gridview);
        ivRight2 = (ImageView) findViewById(R.id.work_information_zhixing_iv_show);
        xian1 = (ImageView) findViewById(R.id.xian1);

        // Avatar and QR code are loaded through ImageUtils3 under the "app_avatar_url" key, each
        // with its own placeholder drawable.
        ImageUtils3.setImages("app_avatar_url", work.getAvatar(), icon,
                R.drawable.ic_100x100);
        repair_no.setText(work.getRepair_no());
        repair_status.setText(work.getRepair_status());
        String s = "";
        // Prefers the true name and falls back to the nickname when the true name is empty. The
        // phone number is appended with no separator, so "Wang" and "123" show as "Wang123".
        if (work.getTrue_name().length() > 0) {
            s = work.getTrue_name();
        } else {
            s = work.getNick_name();
        }
        user_name.setText(s + work.getMobile_phone());
        user_address.setText(work.getRoom_address());
        serving_time.setText(work.getPost_time());
        description.setText(work.getDescription());
        repair_time.setText(work.getRepair_time());
        tvRepairdName.setText(work.getRepair_master_name());
        tvRepairdPhone.setText(work.getRepair_master_phone());
        tvState.setText(work.getRepair_status());
        ImageUtils3.setImages("app_avatar_url",
                work.getRepair_qrcode(), qr_image, R.drawable.wu100x100);
        DisplayMetrics DisplayMetrics = context.getResources()
                .getDisplayMetrics();
        // 实际的像素点 DisplayMetrics.widthPixels/heightPixels
        int width = DisplayMetrics.widthPixels;
        // Makes the QR code a square of 60% of the screen width; on a 1080 px wide screen that is
        // 648 by 648 px.
        ViewGroup.LayoutParams vl = qr_image.getLayoutParams();
        vl.height = (int) (width * 0.6);
        vl.width = (int) (width * 0.6);
        qr_image.setLayoutParams(vl);
        // When is_op equals "P", the repairer block is hidden and the public-area label is shown
        // instead; is_op must not be null here.
        if (work.getIs_op().equals("P")) {
            work_information2_lil4.setVisibility(View.GONE);
            tvPublicArea.setVisibility(View.VISIBLE);
        }
        // Must run after gv is bound, because getList sets the adapter on it.
        getList();
    }

    public void setListener() {
        ivshow.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        // A tap opens a viewer that depends on the type of the tapped entry: images open a
        // gallery, video opens a popup player, and voice toggles playback.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (types.get(position).getType().equals("1")) {
                    // Collects the image paths in grid order. The sort in getList puts every type
                    // "1" entry first, so an image's grid position equals its index in this list:
                    // with three images and a video, tapping position 1 selects the second of
                    // three paths.
                    ArrayList<String> lists = new ArrayList<String>();
                    for (int i = 0; i < types.size(); i++) {
                        if (types.get(i).getType().equals("1")) {
                            lists.add(types.get(i).getFilepath());
                        }
                    }
                    startActivity(new Intent(context, BigImg3.class).putExtra("select", position).
                            putStringArrayListExtra("list", lists));
                } else if (types.get(position).getType().equals("2")) {
                    View view3 = View.inflate(WorkInformation2.this, R.layout.popwindow, null);
                    // Full-screen focusable popup. Any touch on its root dismisses it, and the
                    // dismiss listener then releases every video player, so playback stops.
                    final PopupWindow popupWindow = new PopupWindow(view3, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
                    ColorDrawable dw = new ColorDrawable(0xB0000000);
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    view3.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            // Returning false leaves the touch unconsumed after the dismiss.
                            return false;
                        }
                    });
                    final JCVideoPlayerStandard video = ((JCVideoPlayerStandard) view3.findViewById(R.id.custom_videoplayer_standard));
                    // The player plays the entry's path, while the thumbnail comes from its
                    // filepath, which getList fills with the video's preview image.
                    video.setUp(types.get(position).getPath(), "");
                    Log.d("TTTTT    ", Scache.getString("app_video_url", "") + types.get(position).getPath());
                    ImageLoader.getInstance().displayImage(types.get(position).getFilepath(), video.thumbImageView);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            JCVideoPlayer.releaseAllVideos();
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                } else if (types.get(position).getType().equals("3")) {
                    // A tap on the voice entry toggles playback. The first tap builds a new player
                    // and starts it, and the next tap stops it. The player prepares in the
                    // background and starts once the source is ready.
                    if (!playState) {
                        // Releases any earlier player and interrupts any earlier countdown before
                        // building a new one, so at most one player and one countdown thread exist
                        // at a time.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        if (up != null) {
                            up.interrupt();
                        }
                        mediaPlayer = new MediaPlayer();
                        String url = work.getVoice();
                        try {
                            mediaPlayer.setDataSource(url);
                            // The recording's length in seconds, taken from the entry's time
                            // string, which must parse as an integer; it becomes the countdown's
                            // tick count.
                            final int voiceTime = Integer.parseInt(types.get(position).getTime());
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    // The countdown starts only in onPrepared, when sound actually
                                    // begins, so the displayed seconds line up with playback.
                                    up = new UpdateProgress(voiceTime);
                                    up.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                            // playState turns true right after prepareAsync, before preparation
                            // finishes, so a second tap during preparation already takes the stop
                            // branch.
                            playState = true;
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    // At natural completion, setflag(0, false) makes the voice
                                    // cell go back to showing the recording's full length.
                                    adapter.setflag(0, false);
                                    if (playState) {
                                        playState = false;
                                    }

                                }
                            });
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Stop branch: resets the voice cell, stops the player if it is playing,
                        // releases it and drops the reference. It then interrupts the countdown,
                        // whose run method returns when it is interrupted during its sleep.
                        adapter.setflag(0, false);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            playState = false;
                        } else {
                            playState = false;
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                        if (up != null) {
                            up.interrupt();
                        }
                    }
                }
            }

        });

    }

    /**
     * Set to this activity in onCreate; the dialogs and adapters here are built with it.
     */
    private Context context;
    private View popView;

    /**
     * Sets up the back arrow and the title. The "..." operations menu is added only when the
     * repair status differs from the processed-status string, so processed orders offer no
     * actions.
     */
    public void setheader() {

        header = (RelativeLayout) findViewById(R.id.work_information2_lil1);
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        }, true);
        setMiddleTextview(header, "工单详情");
        if (!work.getRepair_status().equals("已处理")) {
            setRightTextView(header, "...", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Full-screen operations dialog. A touch on its background dismisses it and
                    // consumes the event.
                    final Dialog dialog = new Dialog(context,
                            R.style.Dialog_Fullscreen);
                    View view = View.inflate(context, R.layout.operation_dialog,
                            null);
                    dialog.setContentView(view);
                    dialog.show();
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dialog.dismiss();
                            return true;
                        }
                    });
                    view.findViewById(R.id.operation_main_complete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Opens CompleteActivity with no extras.
                            dialog.dismiss();
                            Intent intent = new Intent(context, CompleteActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    view.findViewById(R.id.operation_main_transfer).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // flags must be set before the token request so the -10000 reply goes
                            // to transferXutils.
                            flags = true;
                            dialog.dismiss();
                            final Dialog Zdialog = new Dialog(context, R.style.dialog);
                            final View view = View.inflate(context, R.layout.work_zhuanyi, null);
                            Zdialog.setContentView(view);
                            Window dialogWindow = Zdialog.getWindow();
                            WindowManager.LayoutParams params = dialogWindow.getAttributes();
                            WindowManager windowManager = ((Activity) context).getWindowManager();
                            Display display = windowManager.getDefaultDisplay();
                            // The transfer dialog takes 80% of the display width with content
                            // height; on a 1080 px wide display that is 864 px.
                            params.width = (int) (display.getWidth() * 0.8);
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            Zdialog.getWindow().setAttributes(params);
                            Zdialog.show();
                            Zdialog.setCanceledOnTouchOutside(false);
                            view.findViewById(R.id.work_zhuanyi_iv_cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Zdialog.dismiss();
                                }
                            });
                            view.findViewById(R.id.dispatch_work_btn_yes).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Offline taps only show a toast and leave the dialog open.
                                    // Online taps close it and request a save token, whose reply
                                    // comes back as message -10000.
                                    if (Futil.isNetworkConnected()) {
                                        Zdialog.dismiss();
                                        Encrypt.GetSaveToken(SpUtil.getString(
                                                "user_id", ""), handler, -10000);
                                    } else {
                                        Futil.showToast(context, "网络似乎有问题...");
                                    }
                                }
                            });
                            // These fields keep the views of the latest transfer dialog so
                            // transferXutils can read the chosen repairer, the appointment time
                            // and the remarks; each reopening reassigns them.
                            workZhuanyiLilUser = (LinearLayout) view
                                    .findViewById(R.id.work_zhuanyi_lil_user);
                            tvTransfer = (TextView) view
                                    .findViewById(R.id.tv_transfer);
                            workZhuanyiLilTime = (LinearLayout) view
                                    .findViewById(R.id.work_zhuanyi_lil_time);
                            tvAppoitment = (TextView) view
                                    .findViewById(R.id.tv_appoitment);
                            dispatchWorkEtBeizhu = (EditText) view
                                    .findViewById(R.id.dispatch_work_et_beizhu);
                            workZhuanyiLilUser.setOnClickListener(new View.OnClickListener() {

                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onClick(View view) {
                                    if (!return_data.isEmpty()) {
                                        Log.d("RRRRR     ", return_data.get(0).getTure_name() + "ffff1");
                                    }
                                    // transferPop rebuilds the list from return_data on every tap,
                                    // so repairers that arrived after the dialog opened still show
                                    // up.
                                    transferPop();
                                    PopwindowUtils.popwindow.showAsDropDown(workZhuanyiLilUser, 0, 0, 1);

                                }
                            });
                            workZhuanyiLilTime.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    if (!return_data.isEmpty()) {
                                        Log.d("RRRRR     ", return_data.get(0).getTure_name() + "ffff2");
                                    }
                                    // The chosen time comes back through onActivityResult into
                                    // tvAppoitment.
                                    startActivityForResult(new Intent(context, TimeSelectActivity.class), 5);
                                }
                            });
                        }
                    });
                    view.findViewById(R.id.operation_main_nullity).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // flags false makes the -10000 reply go to editInvalidXutils.
                                    flags = false;
                                    dialog.dismiss();
                                    final Dialog dialog = new Dialog(context,
                                            R.style.dialog);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    final View viewCancle = View.inflate(context,
                                            R.layout.dispatch_work_cancle, null);
                                    // iv and edtRemarks are fields because editInvalidXutils reads
                                    // the remarks after the token reply arrives.
                                    iv = (ImageView) viewCancle
                                            .findViewById(R.id.dispatch_work_iv_cancle);
                                    edtRemarks = (EditText) viewCancle
                                            .findViewById(R.id.dispatch_work_et_beizhu);
                                    Button dispatchWorkBtnYes = (Button) viewCancle
                                            .findViewById(R.id.dispatch_work_btn_yes);
                                    dialog.setContentView(viewCancle);
                                    Window dialogWindow = dialog.getWindow();
                                    WindowManager.LayoutParams params = dialogWindow
                                            .getAttributes();
                                    WindowManager windowManager = ((Activity) context)
                                            .getWindowManager();
                                    Display display = windowManager
                                            .getDefaultDisplay();
                                    // Size is 80% of the display width and 40% of its height; a
                                    // 1080 by 1920 display gives 864 by 768 px.
                                    params.width = (int) (display.getWidth() * 0.8);
                                    params.height = (int) (display.getHeight() * 0.4);
                                    dialog.getWindow().setAttributes(params);
                                    dialog.show();
                                    dispatchWorkBtnYes
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // When offline, the tap does nothing and the dialog
                                                    // stays open.
                                                    if (Futil.isNetworkConnected()) {
                                                        Encrypt.GetSaveToken(SpUtil.getString(
                                                                "user_id", ""), handler, -10000);
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                    iv.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                    view.findViewById(R.id.operation_main_nullity_cancle)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                }
                            });
                }
            }, true);
        }


    }

    //转移工单
    private void transferXutils(String savetoken) {
        // Builds the "accept" request from the stored user, session, property and community values
        // plus the save token. It sends only when a repairer name is shown, and otherwise shows a
        // toast and sends nothing.
        HashMap<String, String> maps = new HashMap<String, String>();
        Encrypt.AddMap(maps, "mlgj_api", "repair", "accept", SpUtil.getString(
                "user_id", ""), SpUtil.getString("session_rndid", ""));
        maps.put("property_id", SpUtil.getString("property_id", ""));
        maps.put("community_id", SpUtil.getString("community_id", ""));
        maps.put("save_token", savetoken);
        if (tvTransfer.getText().toString().equals("")) {
            Futil.showToast(context, "请选择维修师傅");
        } else {
            // userid is set by the same list tap in transferPop that fills tvTransfer; the reply
            // arrives as message -32.
            maps.put("rep[repair_who]", userid);
            maps.put("rep[repair_id]", work.getRepair_id());
            maps.put("rep[appointed_time]", tvAppoitment.getText().toString());
            maps.put("rep[remarks]", dispatchWorkEtBeizhu.getText().toString());
            Futil.xutils(Command.TextUrl, maps, handler, -32);
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the time picked in TimeSelectActivity, which comes back in the "time" extra when
        // the result code is 5.
        if (resultCode == 5)
            tvAppoitment.setText(data.getStringExtra("time"));
    }

    @Override
    protected void onDestroy() {
        // Clears the static pointer only if it still refers to this screen, so a newer
        // WorkInformation2 that has already replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
        // Stops the countdown thread and frees the player so neither keeps working after the
        // screen is gone.
        if (up != null) {
            up.interrupt();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private EditText dispatchWorkEtBeizhu;

    @Override
    public void onClick(View v) {
        // Each arrow toggles its section between shown and hidden and switches its own arrow icon.
        // isShown also checks the view's ancestors, so a section under a hidden parent counts as
        // not shown.
        switch (v.getId()) {

            case R.id.work_information_iv_show:
                if (lilshow.isShown()) {
                    ivshow.setImageResource(R.drawable.sysicon_n_36_2x);
                    lilshow.setVisibility(View.GONE);
                } else {
                    ivshow.setImageResource(R.drawable.sysicon_n_39_2x);
                    lilshow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.work_information_zhixing_iv_show:
                if (relshow.isShown()) {
                    ivRight2.setImageResource(R.drawable.sysicon_n_36_2x);
                    relshow.setVisibility(View.GONE);
                    xian1.setVisibility(View.GONE);
                } else {
                    ivRight2.setImageResource(R.drawable.sysicon_n_39_2x);
                    relshow.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /***
     * 	Android 时间日期选择
     */
    private void timeSelect(){
        // Picker opens at the current date and time, does not wrap around, and can be cancelled.
        TimePickerView pvTime = new TimePickerView(context, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
            }
        });
        pvTime.show();
    }

    /***
     *	Android 工单转移提示
     */
    public void transferPop() {
        // Builds the repairer popup through PopwindowUtils and fills its list with return_data.
        // The caller then shows PopwindowUtils.popwindow under the user row.
        popView = PopwindowUtils.popwindow(
                R.layout.pop_transfer);
        ListView lvTransfer = (ListView) popView.findViewById(R.id.lv_transfer);
        SpinnerAdapter adapter = new SpinnerAdapter(context, return_data);
        lvTransfer.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lvTransfer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopwindowUtils.popwindow.dismiss();
                // A pick closes the popup, shows the repairer's name and keeps the id for the
                // rep[repair_who] field.
                tvTransfer.setText(return_data.get(i).getTure_name());
                userid = return_data.get(i).getUser_id();
            }
        });
    }

    //工单转移
    private List<RepairdMasterBean.ReturnDataBean> return_data = new ArrayList<RepairdMasterBean.ReturnDataBean>();
    private String userid;

    //工单列表
    public void getList() {
        // Adds one type "1" entry per image, then one video entry and one voice entry when those
        // paths are non-empty. It sorts by type and binds the grid.
        if (work.getImages().size() > 0) {
            for (int i = 0; i < work.getImages().size(); i++) {
                Type t = new Type();
                t.setFilepath((String) work.getImages().get(i));
                t.setType("1");
                types.add(t);
            }
        }
        if (!TextUtils.isEmpty(work.getVideo())) {
            Type t = new Type();
            t.setFilepath(work.getVideo_im());
            t.setType("2");
            t.setPath(work.getVideo());
            // A local file from FileUtils.setFile is attached only when one is returned; the entry
            // is added either way.
            File file = FileUtils.setFile(Scache.getString("app_video_url", ""), work.getVideo());
            if (file != null) {
                t.setFile(file);
            }
            types.add(t);
        }
        if (!TextUtils.isEmpty(work.getVoice())) {
            Type t = new Type();
            t.setTime(work.getVoice_time());
            t.setType("3");
            t.setPath(work.getVoice());
            File file = FileUtils.setFile(Scache.getString("app_voice_url", ""), work.getVoice());
            if (file != null) {
                t.setFile(file);
            }
            types.add(t);
        }
        // Collections.sort is stable, so images keep their original order and stay ahead of the
        // video, which stays ahead of the voice.
        Collections.sort(types, comp) ;
        adapter = new GridAdapter(context, types);
        gv.setAdapter(adapter);
    }

    //工单转移的人
    private void xutilsRepairedWho() {
        // Sent only when a property id is stored and the network is up; otherwise return_data
        // stays empty.
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_who", SpUtil.getString(
                        "user_id", ""), SpUtil.getString("session_rndid", ""));
                maps.put("property_id", SpUtil.getString("property_id", ""));
                maps.put("community_id", SpUtil.getString("community_id", ""));
                Futil.xutils(Command.TextUrl, maps, handler, -28);
            }
        }
    }

    //工单状态转为无效
    private void editInvalidXutils(String savetoken) {
        // The remarks come from the invalid dialog's edtRemarks; the reply arrives as message -30.
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "edit_invalid", SpUtil.getString(
                    "user_id", ""), SpUtil.getString("session_rndid", ""));
            maps.put("property_id", SpUtil.getString("property_id", ""));
            maps.put("community_id", SpUtil.getString("community_id", ""));
            maps.put("save_token", savetoken);
            maps.put("rep[repair_id]", work.getRepair_id());
            maps.put("rep[work_remarks]", edtRemarks.getText().toString());
            Futil.xutils(Command.TextUrl, maps, handler, -30);
        }
    }

    /**
     * Created with no looper argument during activity construction, so it runs on the main thread.
     * Non-negative what values are countdown ticks; negative ones are request replies.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Runs for every message. A tick of 3 makes the voice cell show 3. A negative request
            // code makes time negative, and getView then shows the recording's stored length
            // instead.
            adapter.setflag(msg.what, true);
            if (msg.what == -28) {
                String json = msg.obj.toString();
                if (Futil.judge(json, context).equals("1")) {
                    Gson gson = new Gson();
                    RepairdMasterBean retu = gson.fromJson(json, RepairdMasterBean.class);
                    // Replaces the list reference; transferPop reads the field each time it builds
                    // the popup.
                    return_data = retu.getReturn_data();
                }
            } else if (msg.what == -10000) {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getString("state").equals("1")) {
                        JSONObject save_token = json.getJSONObject("return_data");
                        String savetoken = save_token.getString("save_token");
                        // The token goes to whichever action set flags last.
                        if (flags) {
                            transferXutils(savetoken);
                        } else {
                            editInvalidXutils(savetoken);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -32) {//转单接口
                JSONObject json = (JSONObject) msg.obj;
                try {
                    if (json.getString("state").equals("1")) {
                        Futil.showToast(context, json.getString("return_data"));
                        // On success it stores the "workInformation2" marker in SpUtil and closes
                        // the screen; on failure it only shows the server's message.
                        SpUtil.setString("workInformation2",
                                "workInformation2");
                        finish();
                    } else {
                        Futil.showToast(context, json.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -30) {//转为无效 接口
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // Only a successful invalid reply shows a toast and closes the screen; a
                    // failed one shows nothing.
                    if (json.getString("state").equals("1")) {
                        Futil.showToast(context, json.getString("return_data"));
                        SpUtil.setString("workInformation2",
                                "workInformation2");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.handleMessage(msg);
        }
    };
    private LinearLayout workZhuanyiLilUser;
    private LinearLayout workZhuanyiLilTime;

    /**
     * Grid adapter over the shared types list. time and flag control only the voice cell's label
     * and are changed through setflag.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater; //视图容器
        List<Type> types;
        int time;
        boolean flag;

        public GridAdapter(Context context, List<Type> lists) {
            inflater = LayoutInflater.from(context);
            this.types = lists;
        }

        /**
         * Stores the values and redraws every cell, so each countdown tick rebinds the whole grid.
         */
        public void setflag(int time, boolean flag) {
            this.flag = flag;
            this.time = time;
            notifyDataSetChanged();
        }

        public int getCount() {
            return types.size();
        }

        public Object getItem(int arg0) {
            return types.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Reuses recycled cells through the ViewHolder kept in the view's tag and then sets which
         * child views are visible for the entry's type.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.photo_item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (LoadNetImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.show = (LinearLayout) convertView
                        .findViewById(R.id.show);
                holder.stbo = (ImageView) convertView.findViewById(R.id.stbo);
                holder.time = (TextView) convertView.findViewById(R.id.luyin_time);
                holder.ivs = (ImageView) convertView.findViewById(R.id.item_grida_images);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            if (types.get(position).getType().equals("1")) {
                holder.image.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.GONE);
                // Images and videos both show the image loaded from filepath; only videos also
                // show the ivs overlay.
                holder.image.setImageUrl(context, types.get(position).getFilepath());
            } else if (types.get(position).getType().equals("2")) {
                holder.image.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.VISIBLE);
                holder.image.setImageUrl(context, types.get(position).getFilepath());
            } else if (types.get(position).getType().equals("3")) {
                // A voice cell hides the image and shows the duration row, which starts with the
                // stored length, such as "12''" for 12 seconds.
                holder.image.setImageBitmap(types.get(position).getBm());
                holder.image.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.GONE);
                holder.show.setVisibility(View.VISIBLE);
                Log.d("this is speech time", types.get(position).getTime() + ":::" + time);
                holder.time.setText(types.get(position).getTime() + "''");
                // A negative time means the last message was a request code rather than a tick, so
                // the stored length is used instead.
                if (time < 0) {
                    time = Integer.parseInt(types.get(position).getTime());
                }
                // While flag is true the label shows time, which is the latest countdown value or
                // the stored length.
                if (flag) {
                    holder.time.setText(time + "''");
                }
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView ivs;
            LoadNetImageView image;
            public ImageView stbo;
            RelativeLayout lil;
            LinearLayout show;
            TextView time;
        }

    }

    GridAdapter adapter;
    /**
     * 播放音频的逻辑
     */
    boolean playState;
    MediaPlayer mediaPlayer;
    UpdateProgress up;
    /**
     * Countdown run as time iterations: each sleeps 900 ms and then sends the remaining seconds.
     * For time 3 it sends 2, 1 and 0 at about 0.9, 1.8 and 2.7 s. An interrupt during a sleep ends
     * the thread.
     */
    private class UpdateProgress extends Thread {
        int time;

        public UpdateProgress(int i) {
            time = i;
        }

        @Override
        public void run() {
            for (int i = 0; i < time; i++) {
                try {
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // The value goes out as the message's what field, which handleMessage passes to
                // adapter.setflag.
                handler.sendEmptyMessage(time - i - 1);
            }
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that screen.
     */
    public static WorkInformation2 instance = null;

    /**
     * Orders entries by the numeric value of their type strings: "1" against "3" gives -2, so
     * images sort ahead of voice. A type string that is not numeric throws NumberFormatException.
     */
    public class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Type r1 = (Type) lhs;
            Type r2 = (Type) rhs;
            final int i = Integer.parseInt(r1.getType()) - Integer.parseInt(r2.getType());
            return i;
        }
    }

    /**
     * Raw-typed comparator used by getList to sort types.
     */
    Comparator comp = new SortComparator();
}
