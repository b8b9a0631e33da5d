/*
 * Shows one repair work order passed in through the Intent and lets the signed-in user act on it
 * according to the stored role. onCreate reads the Work and its extras, fills the detail views,
 * and builds a grid of the order's images, video and voice clip. Each action first asks
 * Encrypt.GetSaveToken for a token, which comes back to the shared handler as message -10000. The
 * handler then sends the request chosen by flags and role, and the server's reply returns as -29,
 * -30 or -51. Voice playback runs a MediaPlayer plus a countdown thread whose ticks reach the same
 * handler and redraw the voice cell.
 */
package com.sellenex.lfgj.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class WorkInformation1 extends BaseActivity implements View.OnClickListener {
	private ImageView iv;
    private EditText edtRemarks;
    RelativeLayout lilshow, header;
    private TextView tvPublicArea;
  
    List<Type> types = new ArrayList<>();
    Work wk = null;
    MediaPlayer mediaPlayer;
    UpdateProgress progress;
    GridViewForScrollView gv;
    boolean playState;
    GridAdapter adapter;
    TextView user_name, user_address, serving_time, description, repair_time, repair_no, repair_status;
    ImageView xian, icon, ivshow, show_stus;
    private LoadNetImageView qr_image;
    private Button btnAllocateCancle;
    private Button btnAllocateOrder;
    private String repairdWho = null;
    private boolean flags;
    private Spinner spAttenant;
    /**
     * Attendant list from the Intent that fills the allocation spinner; a selection in that
     * spinner sets repairdWho from the matching entry.
     */
    private List<RepairdMasterBean.ReturnDataBean> return_data = new ArrayList<>();
    /**
     * Position extra from the Intent, 0 when absent; it is handed to both dialog builders.
     */
    private int mposition;
    private UnabsorbedWorkAdapter penddingAdapter;
    /**
     * Points at the live screen from onCreate until onDestroy, which clears it only if it still
     * refers to this object.
     */
    public static WorkInformation1 instance;
    private RelativeLayout work_information_lil4;

    /**
     * Handles two kinds of message. Non-negative what values are countdown seconds from
     * UpdateProgress. The negative codes are replies from Encrypt and Futil.xutils, and each reply
     * carries a JSONObject in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast also runs for countdown ticks, whose obj is null; casting null is allowed
            // and json is read only in the -10000 branch.
            JSONObject json = (JSONObject) msg.obj;
            // Only countdown ticks for a clip that is still playing reach this, so the grid
            // redraws on each tick with the remaining seconds.
            if (msg.what >= 0 && playState) {
                adapter.setflag(msg.what, true);
            }

            // Save-token reply. Only state "1" goes on; any other state drops the action without a
            // message to the user.
            if (msg.what == -10000) {
                try {
                    if (json.getString("state").equals("1")) {
                        String savetoken = json.getJSONObject("return_data").getString("save_token");
                        // flags is set in onClick before any dialog opens, so true means the
                        // cancel button started this and false means the order button did.
                        if (flags) {
                            editInvalidXutils(savetoken);
                        } else {
                            // With flags false the role picks the request: "normal" accepts the
                            // order with the receive action, and "admin" assigns it to an
                            // attendant. Any other role sends nothing.
                            if (SpUtil.getString("role", "").equals("normal")) {
                                RepairReceiverXutils(savetoken);
                            } else if (SpUtil.getString("role", "").equals("admin")) {
                                allocateXutils(savetoken);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -29) {
                JSONObject json1 = (JSONObject) msg.obj;
                try {
                    if (json1.getString("state").equals("1")) {
                        Futil.showToast(context, json1.getString("return_data"));
                        SpUtil.setString("workInformation1", "workInformation1");
                        WorkInformation1.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -30) {
                JSONObject json1 = (JSONObject) msg.obj;
                try {
                    if (json1.getString("state").equals("1")) {
                        Futil.showToast(context, json1.getString("return_data"));
                        SpUtil.setString("workInformation1", "workInformation1");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == -51) {
                JSONObject json1 = (JSONObject) msg.obj;
                try {
                    Log.d("this is accept", "this is accept");
                    if (json1.getString("state").equals("1")) {
                        Futil.showToast(context, json1.getString("return_data"));
                        SpUtil.setString("workInformation1", "workInformation1");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }

    }

            ;
    /**
     * Repair id from the Intent, sent as the order id in the receive, edit_invalid and accept
     * requests.
     */
    private String repairdId;
    /**
     * Service time from the Intent, sent only by allocateXutils as rep[appointed_time].
     */
    private String serviceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_information);

        instance = this;

        // These extras must be read before setupview, because setupview dereferences wk straight
        // away and also builds the grid from it.
        wk = (Work) getIntent().getSerializableExtra("work");
        return_data = getIntent().getParcelableArrayListExtra("return_data");
        mposition = getIntent().getIntExtra("position", 0);
        repairdWho = getIntent().getStringExtra("repairdWho");
        repairdId = getIntent().getStringExtra("repaird_id");
        serviceTime = getIntent().getStringExtra("service_time");
        setupview();
        setheader();
        // Listeners go on after setupview, because that is where ivshow and both buttons are
        // looked up.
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
        tvPublicArea = (TextView) findViewById(R.id.tv_public_area);
        xian = (ImageView) findViewById(R.id.show_xian);
        show_stus = (ImageView) findViewById(R.id.show_stus);
        gv = (GridViewForScrollView) findViewById(R.id.gridview);
        qr_image = (LoadNetImageView) findViewById(R.id.qr_image);
        btnAllocateOrder = (Button) findViewById(R.id.btn_allocate_order);
        btnAllocateCancle = (Button) findViewById(R.id.btn_allocate_cancle);
        ImageUtils3.setImages("app_avatar_url", wk.getAvatar(), icon, R.drawable.ic_100x100);
        repair_no.setText(wk.getRepair_no());
        repair_status.setText(wk.getRepair_status());
        String name;
        // Uses the real name when it is non-empty and otherwise the nickname. The phone number is
        // appended with no separator.
        if (wk.getTrue_name().length() > 0) {
            name = wk.getTrue_name();
        } else {
            name = wk.getNick_name();
        }
        user_name.setText(name + wk.getMobile_phone());
        user_address.setText(wk.getRoom_address());
        serving_time.setText(wk.getPost_time());

        // An empty description hides its TextView instead of showing a blank line.
        if (!wk.getDescription().isEmpty()) {
            description.setText(wk.getDescription());
        } else {
            description.setVisibility(View.GONE);

        }
        repair_time.setText(wk.getRepair_time());
        ImageUtils3.setImages("app_avatar_url", wk.getRepair_qrcode(), qr_image, R.drawable.wu100x100);

        // An admin viewing a "待处理" order gets both buttons. A normal user viewing an "已分配" order
        // gets both, with the order button relabelled. Every other role and status combination
        // hides both buttons.
        if (SpUtil.getString("role", "").equals("admin") && wk.getRepair_status().equals("待处理")) {
            btnAllocateCancle.setVisibility(View.VISIBLE);
            btnAllocateOrder.setVisibility(View.VISIBLE);
        } else {
            if (SpUtil.getString("role", "").equals("normal") && wk.getRepair_status().equals("已分配")) {
                btnAllocateOrder.setText("接受工单");
                btnAllocateOrder.setVisibility(View.VISIBLE);
                btnAllocateCancle.setVisibility(View.VISIBLE);
            } else {
                btnAllocateOrder.setVisibility(View.GONE);
                btnAllocateCancle.setVisibility(View.GONE);
            }
        }
        // The QR image is sized to a square 60% of the screen width. A 1080-pixel-wide screen
        // gives 648 by 648.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;

        ViewGroup.LayoutParams layoutParams = qr_image.getLayoutParams();
        layoutParams.height = (int) (widthPixels * 0.6);
        layoutParams.width = (int) (widthPixels * 0.6);
        qr_image.setLayoutParams(layoutParams);
        // An is_op value of "P" hides the work_information_lil4 block and shows the public-area
        // label instead.
        if (wk.getIs_op().equals("P")) {
            work_information_lil4.setVisibility(View.GONE);
            tvPublicArea.setVisibility(View.VISIBLE);
        }



        // getList fills types and attaches the adapter before the click listener below is set.
        // That listener indexes the same types list by grid position.
        getList();

        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Images sort first, so a grid position equals the picture's index in str. With
                // three images and a video, tapping position 2 opens BigImg3 at the third picture.
                if (types.get(position).getType().equals("1")) {
                    ArrayList<String> str = new ArrayList<String>();
                    for (int i = 0; i < types.size(); i++) {
                        if (types.get(i).getType().equals("1")) {
                            str.add(types.get(i).getFilepath());
                        }
                    }
                    startActivity(new Intent(context, BigImg3.class).putExtra("select", position)
                            .putStringArrayListExtra("list", str));
                } else if (types.get(position).getType().equals("2")) {
                    // Video plays in a full-screen focusable popup with a translucent dark
                    // background. Any touch on the popup dismisses it, and dismissing releases
                    // every JCVideoPlayer.
                    View view3 = View.inflate(WorkInformation1.this, R.layout.popwindow, null);
                    final PopupWindow popupWindow = new PopupWindow(view3, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setFocusable(true); // 使其聚集
                    popupWindow.setAnimationStyle(R.style.PopupAnimation);// 设置动画
                    view3.setOnTouchListener(new View.OnTouchListener() {
                        @Override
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

                    ImageLoader.getInstance().displayImage(types.get(position).getFilepath(), video.thumbImageView);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            JCVideoPlayer.releaseAllVideos();
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                } else {
                    if (types.get(position).getType().equals("3")) {
                        // playState decides whether a tap on the voice cell starts or stops
                        // playback. A start always throws away any earlier player and creates a
                        // new one.
                        if (!playState) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = new MediaPlayer();
                            String url = wk.getVoice();
                            Log.d("this is types url", url);
                            try {
                                // The data source is the Work's voice URL itself, not the cached
                                // file attached in getList.
                                mediaPlayer.setDataSource(url);
                                // Preparation is asynchronous. The check skips a prepared player
                                // that has since been replaced, and it also skips playback when
                                // the user stopped before preparation finished, so no countdown
                                // starts then.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        if (mp == mediaPlayer && playState) {
                                            mp.start();
                                            progress = new UpdateProgress(Integer.parseInt(types.get(position).getTime()));
                                            progress.start();
                                        }
                                    }
                                });
                                mediaPlayer.prepareAsync();
                                // Set right after prepareAsync so that onPrepared, which runs
                                // later, sees true unless a second tap has already cleared it.
                                playState = true;
                                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // At the end of the clip the voice cell shows its full
                                        // stored length again and the next tap plays from the
                                        // start.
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
                            // Stopping does three things: it restores the stored length in the
                            // cell, interrupts the countdown thread so no further ticks arrive,
                            // and clears playState whether or not the player had started.
                            adapter.setflag(0, false);
                            if (progress != null) {
                                progress.interrupt();
                            }
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                                playState = false;
                            } else {
                                playState = false;
                            }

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
     * The back arrow in the header only finishes the activity; the middle text is the screen
     * title.
     */
    public void setheader() {
        header = (RelativeLayout) findViewById(R.id.work_information_lil1);
        setLeftImageView1(header, R.drawable.left, new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                WorkInformation1.this.finish();
            }
        }, true);
        setMiddleTextview(header, "工单详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_allocate_order:
                // Cleared before either path so that the -10000 reply routes to receive or
                // allocate, not to the cancel request.
                flags = false;
                if (SpUtil.getString("role", "").equals("normal")) {
                    final Dialog dialog = new Dialog(context, R.style.selectdialog);
                    View view = Futil.initDialog(context, dialog);
                    TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);//取消
                    TextView tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);//确定
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_villagename);
                    tvTitle.setText("是否确定接受该工单");

                    tvCancle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    tvComfirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming asks for a save token; the receive request itself is sent
                            // from the handler once the token arrives.
                            Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                            dialog.cancel();
                        }
                    });

                } else if (SpUtil.getString("role", "").equals("admin")) {
                    showAllocateDialog(mposition);
                }

                break;
            case R.id.btn_allocate_cancle:
                // Set so that the token reply after the cancel dialog sends edit_invalid,
                // whichever role is signed in.
                flags = true;
                cancleWorkOrderXutils(mposition);
                break;
            case R.id.work_information_iv_show:
                // Toggles the detail block and its divider line together, and swaps the arrow icon
                // to match the new state.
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
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends the repair "receive" action with the order id and save token, and the reply comes back
     * as -51. Without a network connection nothing is sent and no message is shown.
     */
    private void RepairReceiverXutils(String savetoken) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "receive", SpUtil.getString("user_id", ""),
                    SpUtil.getString("session_rndid", ""));
            maps.put("repair_id", repairdId);
            maps.put("save_token", savetoken);
            Futil.xutils(Command.TextUrl, maps, handler, -51);
        }
    }

    /**
     * Grid adapter over the same types list as the activity. A single flag and time pair is shared
     * by all cells, but only voice cells read it, to show the countdown.
     */
    public class GridAdapter extends BaseAdapter

    {

        private LayoutInflater inflater; // 视图容器
        List<Type> types;
        boolean flag;
        int time;

        public GridAdapter(Context context, List<Type> types) {
            inflater = LayoutInflater.from(context);
            this.types = types;
        }

        /**
         * Called for every countdown tick and on stop. It redraws the whole grid so the voice cell
         * picks up the new number.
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

            // Recycled cells keep their holder in the tag. Each type branch below sets the
            // visibility of image, ivs and show, so a recycled cell never keeps the layout of its
            // previous type.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.photo_item_published_grida, parent, false);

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
                holder.image.setImageUrl(context, types.get(position).getFilepath());

            } else if (types.get(position).getType().equals("2")) {
                holder.image.setVisibility(View.VISIBLE);
                holder.ivs.setVisibility(View.VISIBLE);
                holder.show.setVisibility(View.GONE);
                holder.image.setImageUrl(context, types.get(position).getFilepath());
            } else if (types.get(position).getType().equals("3")) {

                // Voice entries from getList never set a bitmap, and the image view is hidden
                // anyway, so only the seconds text matters.
                holder.image.setImageBitmap(types.get(position).getBm());
                holder.image.setVisibility(View.GONE);
                holder.ivs.setVisibility(View.GONE);
                holder.show.setVisibility(View.VISIBLE);
                // Shows the stored length, such as 5'', and while flag is set it is replaced by
                // the tick value, such as 3''.
                holder.time.setText(types.get(position).getTime() + "''");
                if (flag) {
                    holder.time.setText(time + "''");
                }
            }

            return convertView;

        }

        public class ViewHolder {
            LoadNetImageView image;

            LinearLayout show;
            RelativeLayout lil;
            public ImageView stbo, ivs;
            TextView time;

        }

    }

    /**
     * Orders entries by their numeric type, which gives images ("1"), then the video ("2"), then
     * the voice clip ("3"). Subtracting values this small cannot overflow.
     */
    public class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {

            Type m1 = (Type) lhs;
            Type m2 = (Type) rhs;
            return Integer.parseInt(m1.getType()) - Integer.parseInt(m2.getType());
        }
    }

    Comparator comp = new SortComparator();

    /**
     * Builds one grid entry per image, one for the video if its URL is non-empty, and one for the
     * voice clip if its URL is non-empty. For video, filepath holds the thumbnail and path the
     * video URL.
     */
    public void getList() {
        if ((wk.getImages()).size() > 0) {
            for (int i = 0; i < (wk.getImages()).size(); i++) {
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
            // A local file is attached only when FileUtils.setFile returns one; the entry is added
            // either way.
            File file = FileUtils.setFile(Scache.getString("app_video_url", ""), wk.getVideo());
            if (file != null) {
                t.setFile(file);
            }
            types.add(t);
        }

        if (!TextUtils.isEmpty(wk.getVoice())) {

            Type t = new Type();
            // Voice entries carry their length in seconds as a string, which the click handler
            // later parses into the countdown start.
            t.setTime(wk.getVoice_time());
            t.setType("3");
            t.setPath(wk.getVoice());
            File file = FileUtils.setFile(Scache.getString("app_voice_url", ""), wk.getVoice());
            if (file != null) {
                t.setFile(file);
            }

            types.add(t);

        }

        // Collections.sort is stable, so images keep their server order. Entries are already added
        // in type order, so the sort does not change the sequence here.
        Collections.sort(types, comp);
        adapter = new GridAdapter(context, types);

        gv.setAdapter(adapter);

    }

    /**
     * Counts down from the given number of seconds on its own thread. It sends the remaining value
     * as the message what, and a start value of 0 sends nothing.
     */
    private class UpdateProgress extends Thread {

        int time;

        public UpdateProgress(int time) {
            this.time = time;
        }

        @Override
        public void run() {
            for (int i = 0; i < time; i++) {
                try {
                    // Ticks every 900 ms, not 1000. For time 5 it sends 4, 3, 2, 1, 0 over about
                    // 4.5 seconds. The loop ends early when the thread is interrupted because
                    // playback was stopped.
                    Thread.sleep(900);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // With time 5 the values are 4 for i = 0 and 0 for i = 4, so the last tick reads
                // zero.
                handler.sendEmptyMessage(time - i - 1);

            }
        }

    }

    /**
     * Admin allocation dialog. It fills a spinner of attendants from return_data and keeps the
     * remarks field in edtRemarks, which allocateXutils reads after the token reply.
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
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        SpinnerAdapter adapter = new SpinnerAdapter(context, return_data);
        spAttenant.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Each selection overwrites repairdWho. If none fires, the value from the Intent is the
        // one sent as rep[repair_who].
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
        dispatchWorkBtnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap does nothing and the dialog stays open, so the user
                // can retry.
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
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance of this screen from being cleared when an older one is
        // destroyed after it.
        if (instance == this) {
            instance = null;
        }
        // Releases the voice player if one was created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 显示取消工单对话框
     */
    private void cancleWorkOrderXutils(int position) {
        // Reassigns iv and edtRemarks to this dialog's views, so editInvalidXutils reads the
        // cancel reason typed here.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View viewCancle = View.inflate(context, R.layout.dispatch_work_cancle, null);
        iv = (ImageView) viewCancle.findViewById(R.id.dispatch_work_iv_cancle);
        edtRemarks = (EditText) viewCancle.findViewById(R.id.dispatch_work_et_beizhu);
        Button dispatchWorkBtnYes = (Button) viewCancle.findViewById(R.id.dispatch_work_btn_yes);
        dialog.setContentView(viewCancle);
        dialog.show();
        dispatchWorkBtnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Futil.isNetworkConnected()) {
                    // The token reply is routed to editInvalidXutils because onClick set flags to
                    // true before this dialog opened.
                    Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
                    dialog.dismiss();
                }
            }
        });
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the repair "edit_invalid" action with the property, community, order id and remarks
     * under rep[...] keys, and the reply comes back as -30.
     */
    private void editInvalidXutils(String savetoken) {
        if (Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "edit_invalid", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            maps.put("property_id", SpUtil.getString("property_id", ""));
            maps.put("community_id", SpUtil.getString("community_id", ""));
            maps.put("save_token", savetoken);
            maps.put("rep[repair_id]", repairdId);
            maps.put("rep[work_remarks]", edtRemarks.getText().toString());
            Futil.xutils(Command.TextUrl, maps, handler, -30);
        }
    }

    /**
     * Sends the repair "accept" action that assigns repairdWho to the order with the service time
     * and remarks, and the reply comes back as -29. It needs a non-empty stored property_id as
     * well as a connection; otherwise nothing is sent.
     */
    private void allocateXutils(String savetoken) {
        if (!TextUtils.isEmpty(SpUtil.getString("property_id", "")) && Futil.isNetworkConnected()) {
            HashMap<String, String> maps = new HashMap<String, String>();
            Encrypt.AddMap(maps, "mlgj_api", "repair", "accept", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
            maps.put("property_id", SpUtil.getString("property_id", ""));
            maps.put("community_id", SpUtil.getString("community_id", ""));
            maps.put("save_token", savetoken);
            maps.put("rep[repair_who]", repairdWho);// 维修人员ID
            maps.put("rep[repair_id]", repairdId);// 工单ID
            maps.put("rep[appointed_time]", serviceTime);//服务时间/预约
            maps.put("rep[remarks]", edtRemarks.getText().toString());// 备注
            Futil.xutils(Command.TextUrl, maps, handler, -29);
        }
    }
}
