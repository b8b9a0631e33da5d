/*
 * Shows one repair order passed in through the launching Intent and lets the user act on it
 * according to their stored role. onCreate reads the extras, setupview fills the views and builds
 * the media grid through getList, and setListener wires the buttons. Images, the video and the
 * voice clip go into the shared types list, sorted by kind and drawn by GridAdapter. Tapping a
 * cell opens an image viewer or a popup player, or toggles a MediaPlayer whose UpdateProgress
 * thread posts a countdown to the handler. Accept, allocate and cancel first fetch a save token
 * under code -10000; the handler picks the request from flags and the role, and each reply comes
 * back under its own code and closes the screen on success.
 */
package com.sellenex.lfgj.activity;

import android.app.Dialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.FileUtils;
import com.sellenex.lfgj.Utils.ImageUtils2;
import com.sellenex.lfgj.Utils.ImageUtils3;
import com.sellenex.lfgj.adapter.SpinnerAdapter;
import com.sellenex.lfgj.adapter.UnabsorbedWorkAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.RepairdMasterBean;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * used to display information of maintenance orders
 *
 * 模块用于显示工单信息
 */
public class WorkInformation1to1 extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Media entries for the grid, filled once by getList and sorted so images come first, then the
     * video, then the voice clip; the grid adapter and the click listener both index this same
     * list, so a grid position equals a list index.
     */
    List<Type> types = new ArrayList<>();
    /**
     * Holds the most recently created screen so other code can reach it statically; it is
     * cleared when that screen is destroyed.
     */
    public static WorkInformation1to1 instance;
    /**
     * The order being shown, read from the "work" extra in onCreate; setupview and getList
     * dereference it, so the screen expects that extra to be present.
     */
    Work wk = null;

    TextView repair_no, repair_status, user_name, user_address, serving_time, description, repair_time;
    ImageView icon, xian, show_stus;
    ImageView ivshow;
    RelativeLayout lilshow;
    GridViewForScrollView gv;
    RelativeLayout header;
    GridAdapter adapter;
    MediaPlayer mediaPlayer;
    /**
     * True from the moment a voice clip is requested until it completes or is tapped again; the
     * prepared callback and the countdown handler both check it, so clearing it cancels a pending
     * start and ignores later ticks.
     */
    boolean playState;
    /**
     * Countdown thread for the playing voice clip, replaced on each start and stopped through
     * stopCountdown.
     */
    UpdateProgress countdown;
    private LoadNetImageView qr_image;
    private RelativeLayout work_information_lil4;
    private Button btnAllocateOrder, btnAllocateCancle;
    private Spinner spAttenant;
    /**
     * Worker the order is assigned to; starts from the "repairdWho" extra, is overwritten by each
     * spinner selection in the allocate dialog, and is sent by allocateXutils.
     */
    private String repairdWho = null;
    /**
     * Remarks field of whichever dialog was opened last; it is read only when the save token reply
     * arrives, so the text sent comes from the most recent allocate or cancel dialog.
     */
    private EditText edtRemarks;
    /**
     * Worker choices for the allocate spinner, index-aligned with the spinner items so a selected
     * index maps back to a user id.
     */
    private List<RepairdMasterBean.ReturnDataBean> return_data = new ArrayList<>();
    private int mposition;
    private ImageView iv;
    /**
     * Tells the token reply which request to send: true after the cancel button, false after the
     * order button; it must be set before the token is requested.
     */
    private boolean flags;
    private String repairdId;
    private String serviceTime;
    private UnabsorbedWorkAdapter penddingAdapter;
    private TextView tvPublicArea;

    /**
     * The extras are read before setupview because setupview and getList dereference wk;
     * setListener runs last because it attaches to buttons that setupview looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_information);
        instance = this;
        wk = (Work) getIntent().getSerializableExtra("work");
        return_data = getIntent().getParcelableArrayListExtra("return_data");
        mposition = getIntent().getIntExtra("position", 0);
        repairdWho = getIntent().getStringExtra("repairdWho");
        repairdId = getIntent().getStringExtra("repaird_id");
        serviceTime = getIntent().getStringExtra("service_time");
        setupview();
        setheader();
        setListener();
    }

    public void setupview() {
        work_information_lil4 = (RelativeLayout) findViewById(R.id.work_information_lil4);
        ivshow = (ImageView) findViewById(R.id.work_information_iv_show);
        lilshow = (RelativeLayout) findViewById(R.id.work_information_lil_show);
        icon = (ImageView) findViewById(R.id.work_information_user_iv);
        repair_no = (TextView) findViewById(R.id.repair_no);
        repair_status = (TextView) findViewById(R.id.repair_status);
        user_name = (TextView) findViewById(R.id.work_information_user_name);
        user_address = (TextView) findViewById(R.id.work_information_user_address);
        serving_time = (TextView) findViewById(R.id.serving_time);
        description = (TextView) findViewById(R.id.description);
        repair_time = (TextView) findViewById(R.id.repair_time);
        xian = (ImageView) findViewById(R.id.show_xian);
        show_stus = (ImageView) findViewById(R.id.show_stus);
        gv = (GridViewForScrollView) findViewById(R.id.gridview);
        qr_image = (LoadNetImageView) findViewById(R.id.qr_image);
        tvPublicArea = (TextView) findViewById(R.id.tv_public_area);
        btnAllocateOrder = (Button) findViewById(R.id.btn_allocate_order);
        btnAllocateCancle = (Button) findViewById(R.id.btn_allocate_cancle);
        ImageUtils3.setImages("app_avatar_url", wk.getAvatar(), icon, R.drawable.ic_100x100);
        repair_no.setText(wk.getRepair_no());
        repair_status.setText(wk.getRepair_status());
        // Uses the real name when it is non-empty, otherwise the nickname; the phone number is
        // appended directly with no separator.
        String name;
        if (wk.getTrue_name().length() > 0) {
            name = wk.getTrue_name();
        } else {
            name = wk.getNick_name();
        }
        user_name.setText(name + wk.getMobile_phone());
        user_address.setText(wk.getRoom_address());
        serving_time.setText(wk.getPost_time());
        // An empty description hides its text view instead of leaving a blank line.
        if (!wk.getDescription().isEmpty()) {
            description.setText(wk.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }
        repair_time.setText(wk.getRepair_time());
        ImageUtils3.setImages("app_avatar_url", wk.getRepair_qrcode(), qr_image, R.drawable.wu100x100);
        // Only two cases show action buttons: an admin on an order whose status equals "待处理" gets
        // allocate and cancel, and a normal user on one whose status equals "已分配" gets the order
        // button relabelled plus cancel; every other combination hides both.
        if (SpUtil.getString("role", "").equals("admin") && wk.getRepair_status().equals("待处理")) {
            btnAllocateCancle.setVisibility(View.VISIBLE);
            btnAllocateOrder.setVisibility(View.VISIBLE);
        } else if (SpUtil.getString("role", "").equals("normal") && wk.getRepair_status().equals("已分配")) {
            btnAllocateOrder.setText("接受工单");
            btnAllocateOrder.setVisibility(View.VISIBLE);
            btnAllocateCancle.setVisibility(View.VISIBLE);
        } else {
            btnAllocateOrder.setVisibility(View.GONE);
            btnAllocateCancle.setVisibility(View.GONE);
        }
        // Makes the QR code view a square at 60% of the screen width; a 1080 px wide screen gives
        // 648 x 648 px, with fractions truncated by the cast.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = qr_image.getLayoutParams();
        layoutParams.height = (int) (widthPixels * 0.6);
        layoutParams.width = (int) (widthPixels * 0.6);
        qr_image.setLayoutParams(layoutParams);
        // For an is_op value of "P" the block under work_information_lil4 is hidden and the public
        // area label is shown in its place.
        if (wk.getIs_op().equals("P")) {
            work_information_lil4.setVisibility(View.GONE);
            tvPublicArea.setVisibility(View.VISIBLE);
        }
        // getList must run before the grid can be tapped, since it fills types and creates the
        // adapter that the listener below uses.
        getList();
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Because types is sorted with images first and in their original order, the
                // tapped position is also that image's index in the list built below, so it is
                // passed straight to BigImg3 as the selected item.
                if (types.get(position).getType().equals("1")) {
                    ArrayList<String> str = new ArrayList<>();
                    for (int i = 0; i < types.size(); i++) {
                        if (types.get(i).getType().equals("1")) {
                            str.add(types.get(i).getFilepath());
                        }
                    }
                    startActivity(new Intent(context, BigImg3.class).putExtra("select", position).putStringArrayListExtra("list", str));

                } else if (types.get(position).getType().equals("2")) {

                    // Video: a full-screen popup with a translucent dark backdrop hosts the
                    // player.
                    final View view3 = View.inflate(WorkInformation1to1.this, R.layout.popwindow, null);
                    final PopupWindow popupWindow = new PopupWindow(view3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);
                    // Any touch that reaches the popup's root view dismisses it; returning false
                    // leaves the event unconsumed.
                    view3.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            return false;
                        }
                    });
                    JCVideoPlayerStandard video = (JCVideoPlayerStandard) view3.findViewById(R.id.custom_videoplayer_standard);
                    video.setUp(types.get(position).getPath(), "");
                    Log.d("TTTTT    ", Scache.getString("app_video_url", "") + types.get(position).getPath());
                    // The player streams the entry's path, while its filepath, the video thumbnail
                    // set in getList, fills the preview image.
                    ImageLoader.getInstance().displayImage(types.get(position).getFilepath(), video.thumbImageView);
                    // Dismissal releases every JC player so playback does not continue once the
                    // popup closes.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            JCVideoPlayer.releaseAllVideos();
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                } else if (types.get(position).getType().equals("3")) {
                    // Voice: a tap while stopped starts a fresh player, and a tap while playState
                    // is true stops it, so the same cell toggles.
                    if (!playState) {
                        // Any earlier player is released first, so at most one MediaPlayer is held
                        // at a time.
                        releasePlayer();
                        mediaPlayer = new MediaPlayer();
                        String url = wk.getVoice();
                        try {
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                public void onPrepared(MediaPlayer mp) {
                                    // playState is set true right after prepareAsync; if the user
                                    // taps again before preparation finishes, it is false here and
                                    // that player does not start.
                                    if (!playState) {
                                        return;
                                    }
                                    mp.start();
                                    stopCountdown();
                                    // The countdown length is the clip's stored duration parsed
                                    // from text; "5" gives a thread that posts 4, 3, 2, 1 and 0.
                                    countdown = new UpdateProgress(Integer.parseInt(types.get(position).getTime()));
                                    countdown.start();
                                }
                            });
                            mediaPlayer.prepareAsync();
                            playState = true;
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                public void onCompletion(MediaPlayer mp) {
                                    // On natural completion the label returns to the stored
                                    // duration and playState is cleared, so the next tap starts
                                    // again.
                                    adapter.setflag(0, false);
                                    if (playState) {
                                        playState = false;
                                    }
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            // If setting the source or preparing throws, playState was not yet
                            // set, so it stays false and the next tap tries again.
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The countdown is stopped before the label reset so a late tick does not
                        // overwrite the restored duration.
                        stopCountdown();
                        adapter.setflag(0, false);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            playState = false;
                        } else {

                            playState = false;
                        }
                    }
                }
            }
        });
    }

    public void setListener() {
        ivshow.setOnClickListener(this);
        btnAllocateCancle.setOnClickListener(this);
        btnAllocateOrder.setOnClickListener(this);
    }

    /**
     * The left icon closes the screen; the middle text is the fixed title.
     */
    public void setheader() {
        header = (RelativeLayout) findViewById(R.id.work_information_lil1);
        setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        }, true);
        setMiddleTextview(header, "工单详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_allocate_order:
                // Marks the accept or allocate path for the token reply handled under -10000.
                flags = false;
                // A normal user confirms in a small dialog first; confirming asks for a save
                // token, and the handler then sends the receive request because flags is false and
                // the role is "normal".
                if (SpUtil.getString("role", "").equals("normal")) {
                    final Dialog dialog = new Dialog(context, R.style.selectdialog);
                    View view = Futil.initDialog(context, dialog);
                    TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
                    TextView tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);
                    TextView tvContent = (TextView) view.findViewById(R.id.tv_villagename);
                    tvContent.setText("是否确定接受该工单");
                    tvCancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    tvComfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                            dialog.cancel();
                        }
                    });
                } else if (SpUtil.getString("role", "").equals("admin")) {
                    // An admin instead picks a worker in the allocate dialog, which requests the
                    // token itself.
                    showAllocateDialog(mposition);
                }

                break;
            case R.id.btn_allocate_cancle:
                // True makes the token reply send editInvalidXutils whatever the role.
                flags = true;
                cancleWorkOrderXutils(mposition);
                break;
            case R.id.work_information_iv_show:
                // Toggles the extra detail section and its divider line, swapping the arrow icon
                // to match.
                if (lilshow.isShown()) {
                    ivshow.setImageResource(R.drawable.sysicon_n_36_2x);
                    lilshow.setVisibility(View.GONE);
                    xian.setVisibility(View.GONE);
                } else {
                    ivshow.setImageResource(R.drawable.sysicon_n_39_2x);
                    lilshow.setVisibility(View.VISIBLE);
                    xian.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Created on the main thread, so countdown ticks from the background thread and network
     * replies update views here. Non-negative codes are countdown ticks with no object; the
     * negative codes carry a JSONObject: -10000 the save token, -29 allocate, -30 cancel, -51
     * accept.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final JSONObject json = (JSONObject) msg.obj;
            // Passes msg.what to the adapter as the countdown value, only for countdown messages
            // received while the voice clip is playing.
            if (msg.what >= 0 && playState) {
                adapter.setflag(msg.what, true);
            }
            if (msg.what == -10000) {
                try {
                    // A token is used only when state is "1"; other replies are dropped silently.
                    // The branch order matters: a pending cancel wins over the role check.
                    if (json.getString("state").equals("1")) {
                        String savetoken = json.getJSONObject("return_data").getString("save_token");
                        if (flags) {
                            editInvalidXutils(savetoken);
                        } else if (SpUtil.getString("role", "").equals("normal")) {
                            RepairReceiverXutils(savetoken);
                        } else if (SpUtil.getString("role", "").equals("admin")) {
                            allocateXutils(savetoken);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (msg.what == -29) {
                final JSONObject json1 = (JSONObject) msg.obj;
                try {
                    // On success the reply's message is shown as a toast, the
                    // "workInformation1to1" marker is stored in preferences and the screen closes;
                    // any other state leaves it open with no message.
                    if (json1.getString("state").equals("1")) {
                        Futil.showToast(context, json1.getString("return_data"));
                        SpUtil.setString("workInformation1to1", "workInformation1to1");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -30) {
                final JSONObject json1 = (JSONObject) msg.obj;
                try {
                    // Cancel reply, handled like the allocate reply above.
                    if (json1.getString("state").equals("1")) {
                        Futil.showToast(context, json1.getString("return_data"));
                        SpUtil.setString("workInformation1to1", "workInformation1to1");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -51) {
                final JSONObject json1 = (JSONObject) msg.obj;
                try {
                    Log.d("this is accept", "this is accept");
                    // Accept reply, handled the same way.
                    if (json1.getString("state").equals("1")) {
                        Futil.showToast(context, json1.getString("return_data"));
                        SpUtil.setString("workInformation1to1", "workInformation1to1");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 接受工单
     */
    private void RepairReceiverXutils(String savetoken) {
        // Sent only when the network is up, otherwise nothing happens and no message is shown; it
        // carries the order id from the intent and the one-time token, and the reply returns under
        // -51.
        if ((Futil.isNetworkConnected())) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "receive", SpUtil.getString("user_id", ""),
                    SpUtil.getString("session_rndid", ""));
            maps.put("repair_id", repairdId);
            maps.put("save_token", savetoken);
            Futil.xutils(Command.TextUrl, maps, handler, -51);
        }

    }

    /**
     * Draws the shared types list: images as thumbnails, the video as its thumbnail with an extra
     * overlay image shown, and the voice clip as a duration label. Its countdown state is one time
     * and flag pair, applied to voice cells.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        List<Type> types;
        boolean flag;
        int time;

        public GridAdapter(Context context, List<Type> types) {
            inflater = LayoutInflater.from(context);
            this.types = types;
        }

        /**
         * Called with the remaining seconds and true on each tick, and with 0 and false on reset;
         * it redraws the whole grid so the voice label switches between the countdown and the
         * stored duration.
         */
        public void setflag(int time, boolean flag) {
            this.flag = flag;
            this.time = time;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int arg0) {
            return types.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells reuse their holder, which is why each branch below sets the
            // visibility of all three parts instead of relying on the inflated defaults.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.photo_item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (LoadNetImageView) convertView.findViewById(R.id.item_grida_image);
                holder.show = (LinearLayout) convertView.findViewById(R.id.show);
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
                // Image and video thumbnails resolve against different base URL keys in Scache.
                ImageUtils2.setImages(Scache.getString("app_image_url", ""), types.get(position).getFilepath(),
                        holder.image, R.drawable.ic_launcher);
            } else if (types.get(position).getType().equals("2")) {
                holder.image.setVisibility(View.VISIBLE);
                holder.ivs.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
                ImageUtils2.setImages(Scache.getString("app_video_url", ""), types.get(position).getFilepath(),
                        holder.image, R.drawable.ic_launcher);
            } else if (types.get(position).getType().equals("3")) {
                holder.image.setImageBitmap(types.get(position).getBm());
                holder.image.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.GONE);
                holder.show.setVisibility(View.VISIBLE);
                // The stored duration is shown with two apostrophes as the seconds marker; while a
                // countdown runs the flag replaces it with the remaining seconds, such as "3''".
                holder.time.setText(types.get(position).getTime() + "''");
                if (flag) {
                    holder.time.setText(time + "''");
                }
            }
            return convertView;
        }

        public class ViewHolder {
            LoadNetImageView image;
            RelativeLayout lil;
            LinearLayout show;
            public ImageView stbo, ivs;
            TextView time;
        }
    }

    /**
     * Voice countdown: after each 900 ms sleep it posts the remaining count as the message code,
     * so a time of 3 posts 2, 1 and 0 at about 0.9, 1.8 and 2.7 s, and a time of 0 posts nothing.
     * These codes are never negative, which is how the handler tells them from reply codes; an
     * interrupt during a sleep ends the loop.
     */
    private class UpdateProgress extends Thread {
        int time;

        public UpdateProgress(int time) {
            this.time = time;
        }

        public void run() {
            for (int i = 0; i < time; ++i) {
                try {
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    return;
                }
                handler.sendEmptyMessage(time - i - 1);
            }
        }
    }

    /**
     * Adds one entry per image URL, then one for the video if present (thumbnail as filepath,
     * video URL as path), then one for the voice clip if present (duration and URL), attaching a
     * file when FileUtils.setFile returns one. Sorting ascending by type code keeps that order,
     * and because Collections.sort is stable the images keep theirs. The adapter is created here,
     * so the grid is built once.
     */
    public void getList() {
        if (wk.getImages().size() > 0) {
            for (int i = 0; i < wk.getImages().size(); i++) {
                Type t = new Type();
                t.setFilepath(wk.getImages().get(i));
                t.setType("1");
                types.add(t);
            }
        }
        if (!TextUtils.isEmpty(wk.getVideo())) {
            Type t = new Type();
            t.setFilepath(wk.getVideo_im());
            t.setType("2");
            t.setPath(wk.getVideo());
            File file = FileUtils.setFile(Scache.getString("app_video_url", ""), wk.getVideo());
            if (file != null) {
                t.setFile(file);
            }
            types.add(t);
        }
        if (!TextUtils.isEmpty(wk.getVoice())) {
            Type t = new Type();
            t.setTime(wk.getVoice_time());
            t.setType("3");
            t.setPath(wk.getVoice());
            File file = FileUtils.setFile(Scache.getString("app_voice_url", ""), wk.getVoice());
            if (file != null) {
                t.setFile(file);
            }
            types.add(t);
        }
        Collections.sort(types, comp);
        adapter = new GridAdapter(context, types);
        gv.setAdapter(adapter);
    }

    Comparator comp = new SortComparator();

    public class SortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Type newValue = (Type) lhs;
            Type oldValue = (Type) rhs;
            // Codes are the strings "1" to "3", so the subtraction cannot overflow; "3" against
            // "1" gives 2 and puts the voice clip after an image. A non-numeric code would throw
            // NumberFormatException.
            return Integer.parseInt(newValue.getType())
                    - Integer.parseInt(oldValue.getType());
        }
    }

    /**
     * Full-screen worker picker for admins, closed by the close icon or a touch outside. Confirm
     * requests the save token only while the network is up and otherwise leaves the dialog open;
     * the reply reaches allocateXutils because flags was cleared before this dialog opened.
     */
    private void showAllocateDialog(int position) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.popupwindow_home, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_allRoot);
        iv = (ImageView) view.findViewById(R.id.dispatch_work_iv_cancle);
        spAttenant = (Spinner) view.findViewById(R.id.sp_attendant);
        edtRemarks = (EditText) view.findViewById(R.id.dispatch_work_et_beizhu);
        Button dispatchWorkBtnYes = (Button) view.findViewById(R.id.dispatch_work_btn_yes);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // 该词条可以选择
        final SpinnerAdapter adapter = new SpinnerAdapter(context, return_data);
        spAttenant.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        spAttenant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                repairdWho = return_data.get(i).getUser_id();
                Log.d("ssssssssss    ", "" + repairdWho);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        dispatchWorkBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Futil.isNetworkConnected()) {
                    Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The static reference is cleared only if it still points here, since a newer screen may
        // already have replaced it.
        if (instance == this) {
            instance = null;
        }
        // Stops the thread from posting to a destroyed screen and frees the audio player.
        stopCountdown();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Interrupting makes the thread's current or next sleep throw, which ends its loop; nulling
     * the field lets the next clip start a new one.
     */
    private void stopCountdown() {
        if (countdown != null) {
            countdown.interrupt();
            countdown = null;
        }
    }

    /**
     * Nulling after release makes a repeated call do nothing; the voice branch calls it before
     * each new player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 取消以及不能受理的工单
     */
    private void cancleWorkOrderXutils(int position) {
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View viewCancle = View.inflate(context, R.layout.dispatch_work_cancle, null);
        iv = (ImageView) viewCancle.findViewById(R.id.dispatch_work_iv_cancle);
        edtRemarks = (EditText) viewCancle.findViewById(R.id.dispatch_work_et_beizhu);
        Button dispatchWorkBtnYes = (Button) viewCancle.findViewById(R.id.dispatch_work_btn_yes);
        dialog.setContentView(viewCancle);
        dialog.show();
        dispatchWorkBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Futil.isNetworkConnected()) {
                    Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    dialog.dismiss();
                }
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 工单取消以及不能受理
     */
    private void editInvalidXutils(String savetoken) {
        // Sends the order id, the typed remarks, the stored property and community ids and the
        // one-time token; the reply returns under -30, and nothing is sent while the network is
        // down.
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "edit_invalid", SpUtil.getString("user_id", ""),
                    SpUtil.getString("session_rndid", ""));
            maps.put("property_id", SpUtil.getString("property_id", ""));
            maps.put("community_id", SpUtil.getString("community_id", ""));
            maps.put("save_token", savetoken);
            maps.put("rep[repair_id]", repairdId);
            maps.put("rep[work_remarks]", edtRemarks.getText().toString());
            Futil.xutils(Command.TextUrl, maps, handler, -30);
        }
    }

    /**
     * 派单
     */
    private void allocateXutils(String savetoken) {
        // Sends nothing, without telling the user, when no property id is stored or the network is
        // down. Otherwise it assigns the order to repairdWho at the service time from the intent,
        // with the dialog's remarks, and the reply returns under -29.
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
            if (Futil.isNetworkConnected()) {
                HashMap<String, String> maps = new HashMap<String, String>();
                Encrypt.AddMap(maps, "mlgj_api", "repair", "accept", SpUtil.getString("user_id", ""),
                        SpUtil.getString("session_rndid", ""));
                maps.put("property_id", SpUtil.getString("property_id", ""));
                maps.put("community_id", SpUtil.getString("community_id", ""));
                maps.put("save_token", savetoken);
                maps.put("rep[repair_who]", repairdWho);
                maps.put("rep[repair_id]", repairdId);
                maps.put("rep[appointed_time]", serviceTime);
                maps.put("rep[remarks]", edtRemarks.getText().toString());
                Futil.xutils(Command.TextUrl, maps, handler, -29);
            }
        }
    }
}
