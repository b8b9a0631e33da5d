/*
 * Binds completed work orders to list rows. Each row shows one kind of content, checked in this
 * order: a video thumbnail, a voice clip with its length, an image grid, or plain description
 * text. Tapping the video opens a full-screen popup player. Tapping the voice area opens a bottom
 * dialog that plays the clip through the shared MediaPlayer, while an UpdateProgress thread posts
 * a countdown back to that dialog. playState, currenttime and thread are adapter fields shared by
 * all rows and dialogs, so only one voice playback is tracked at a time. Image taps open a
 * large-image viewer, and row taps open a detail screen.
 */
package com.sellenex.lfgj.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.ImageUtils3;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.WorkInformation3;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.image.BigImg1;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 工单已完成;只能看语音，图片，文字;语音有播放按钮;图片有放大功能
 */
public class CompleteWorkAdapter extends LinkedListAdapter<Work> {
    /**
     * One MediaPlayer is shared by every row and every voice dialog. It is created on the first
     * play and released when the voice dialog closes.
     */
    MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared starting playback until a pause, completion or dialog dismissal.
     * The voice button reads it to choose between start and pause, and UpdateProgress stops
     * counting once it is false.
     */
    boolean playState = false;
    /**
     * 时间计数器
     */
    UpdateProgress thread;

    /**
     * The parent keeps the list, context and preference cache. Scache later supplies the
     * app_video_url value used for video thumbnails.
     */
    public CompleteWorkAdapter(List<Work> data, Context context,
                               SharePreferenceUtil Scache) {
        super(data, context, Scache);
    }

    /**
     * Reuses the row view and its viewholder3 when convertView is given, then rebinds every
     * visibility, text and listener from this position's Work. A recycled row may still carry the
     * previous row's state.
     */
    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        viewholder3 vh3;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.work_item2, parent, false);
            vh3 = new viewholder3();
            vh3.tvinformation3 = (TextView) convertView.findViewById(R.id.work_item2_information);
            vh3.gv = (GridView) convertView.findViewById(R.id.work_item_lil_tupian);
            vh3.ivshipin3 = (ImageView) convertView.findViewById(R.id.work_item2_iv_shipin);
            vh3.lilyuyin3 = (LinearLayout) convertView.findViewById(R.id.work_item2_lil_yuyin);
            vh3.ivleibie3 = (ImageView) convertView.findViewById(R.id.work_item2_iv_leibie);
            vh3.ivwancheng = (ImageView) convertView.findViewById(R.id.work_item2_wancheng);
            vh3.danhao = (TextView) convertView.findViewById(R.id.danhao);
            vh3.tv_time = (TextView) convertView.findViewById(R.id.time);
            vh3.ivshipins3 = (ImageView) convertView.findViewById(R.id.work_item_iv_shipins);
            vh3.yuyin_time3 = (TextView) convertView.findViewById(R.id.work_item2_yuyin_time);
            vh3.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
            vh3.iv_left_order = (ImageView) convertView.findViewById(R.id.iv_left_order);
            // Each new row gets its own grid adapter, starting with an empty list. Later binds
            // pass images to this same adapter through addAllClear rather than building a new one.
            List<String> strs = new ArrayList<String>();
            vh3.adapter = new ImageAdapter2(strs, context, Scache);
            vh3.gv.setAdapter(vh3.adapter);
            // Keeps the nested grid from taking focus away from the row that contains it.
            vh3.gv.setFocusable(false);
            convertView.setTag(vh3);
        } else {
            vh3 = (viewholder3) convertView.getTag();
        }

        final Work wo = data.get(position);
        // A non-empty video wins even when voice or images are also present, then voice, then a
        // non-empty image list, else the description. Each branch sets all five content views and
        // the left icon, so a recycled row never shows stale content.
        if (!TextUtils.isEmpty(wo.getVideo())) {
            vh3.ivshipin3.setVisibility(View.VISIBLE);
            vh3.ivshipins3.setVisibility(View.VISIBLE);
            vh3.lilyuyin3.setVisibility(View.GONE);
            vh3.gv.setVisibility(View.GONE);
            vh3.tvinformation3.setVisibility(View.GONE);
            vh3.iv_left_order.setImageResource(R.drawable.mlgj_1x37);
            ImageUtils3.setImages(Scache.getString("app_video_url", ""), wo.getVideo_im(),
                    vh3.ivshipin3, R.drawable.mlgj_1x48);

        } else if (!TextUtils.isEmpty(wo.getVoice())) {

            vh3.ivshipin3.setVisibility(View.GONE);
            vh3.ivshipins3.setVisibility(View.GONE);
            vh3.lilyuyin3.setVisibility(View.VISIBLE);
            vh3.gv.setVisibility(View.GONE);
            vh3.tvinformation3.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(wo.getVoice_time())) {
                // Appends a double-quote mark to the seconds, so a voice time of 12 shows as 12".
                // The else branch clears the text so a recycled row does not keep an old length.
                vh3.yuyin_time3.setText(wo.getVoice_time() + "\"");
            } else {
                vh3.yuyin_time3.setText("");
            }
            vh3.iv_left_order.setImageResource(R.drawable.mlgj_1x35);
        } else if (wo.getImages().size() > 0) {

            vh3.ivshipin3.setVisibility(View.GONE);
            vh3.lilyuyin3.setVisibility(View.GONE);
            vh3.ivshipins3.setVisibility(View.GONE);
            vh3.gv.setVisibility(View.VISIBLE);
            vh3.tvinformation3.setVisibility(View.GONE);
            vh3.iv_left_order.setImageResource(R.drawable.mlgj_1x36);
            vh3.adapter.addAllClear(wo.getImages());
        } else {
            vh3.ivshipin3.setVisibility(View.GONE);
            vh3.lilyuyin3.setVisibility(View.GONE);
            vh3.ivshipins3.setVisibility(View.GONE);
            vh3.gv.setVisibility(View.GONE);
            vh3.tvinformation3.setVisibility(View.VISIBLE);
            vh3.tvinformation3.setText(wo.getDescription());
            vh3.iv_left_order.setImageResource(R.drawable.mlgj_1x34_1);
        }
        // The time and repair number are set for every row, whatever content branch ran above.
        vh3.tv_time.setText(wo.getServing_time());
        vh3.danhao.setText(wo.getRepair_no());

        // 点击视频进行播放
        vh3.ivshipin3.setOnClickListener(new View.OnClickListener() {

            // Builds a new focusable, full-screen popup with its own player on every tap. The
            // player gets the raw video value, and the thumbnail is loaded through ImageLoader
            // from the video image value.
            @Override
            public void onClick(View v) {
                // 点击放大观看视频，播放控件
                final View view3 = View.inflate(context, R.layout.popwindow, null);
                // 宽高
                final PopupWindow popupWindow = new PopupWindow(view3,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
                ColorDrawable dw = new ColorDrawable(0xb0000000); // 半透明黑色背景
                popupWindow.setBackgroundDrawable(dw);

                popupWindow.setFocusable(true);

                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                // A touch that reaches the popup's root view closes the popup. Returning false
                // leaves the event unconsumed.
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
                video.setUp(wo.getVideo()
                        , "");
                Log.d("TTTTT    ", Scache.getString("app_video_url", "") + wo.getVideo());
                ImageLoader.getInstance().displayImage(wo.getVideo_im()
                        , video.thumbImageView);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Closing the popup releases every player instance, so playback stops
                        // together with the overlay.
                        JCVideoPlayer.releaseAllVideos();
                    }
                });
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        vh3.lilyuyin3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A voice clip plays only when its duration is present. The duration is parsed as
                // whole seconds, so a non-numeric value throws NumberFormatException.
                if (!TextUtils.isEmpty(wo.getVoice_time()))
                    voiceShow(Integer.parseInt(wo.getVoice_time()), wo.getVoice());
            }
        });

        // 点开GridView监听
        vh3.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Passes the tapped index as select and the whole image list as list to the
                // large-image viewer.
                context.startActivity(new Intent(context, BigImg1.class).putExtra("select", position).putStringArrayListExtra("list",
                        wo.getImages()));
            }
        });
        vh3.rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads data.get(position) at tap time and sends it to the detail screen together
                // with flag 3.
                context.startActivity(new Intent(context, WorkInformation3.class)
                        .putExtra("flag", 3).putExtra("work", data.get(position)));
            }
        });

        return convertView;
    }

    /**
     * Holds one row's views so a recycled row skips findViewById. One instance is stored as the
     * tag of each inflated row.
     */
    public class viewholder3 {
        public ImageView iv_left_order;
        TextView tvinformation3, yuyin_time3, danhao, tv_time;
        ImageView ivshipin3, ivshipins3, ivleibie3, ivwancheng;
        LinearLayout lilyuyin3;
        GridView gv;
        ImageAdapter2 adapter;
        RelativeLayout rel;
    }

    /**
     * Counts down the voice length on a background thread. It is built on the UI thread inside the
     * click handler, so its Handler delivers each remaining second to the main looper, where
     * ivtime can be changed.
     */
    class UpdateProgress extends Thread {
        int time;
        TextView ivtime;

        public UpdateProgress(TextView ivtime) {
            this.ivtime = ivtime;
        }

        /**
         * Called in onPrepared just before start(), with either the full length or, on resume, the
         * length minus the whole seconds already played.
         */
        public void setTime(int time) {
            this.time = time;
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the remaining seconds. With time 5, the text changes to 4, 3,
                // 2, 1 and then 0.
                ivtime.setText(msg.what + "");
                super.handleMessage(msg);
            }
        };

        @Override
        public void run() {
            // 播放中每秒左右发送一次剩余秒数
            for (int i = 0; i < time; i++) {
                // Once playState is false or a newer thread has replaced this one, the remaining
                // iterations pass without sleeping. The thread then ends almost at once, so a
                // pause stops the countdown and a resume needs a new thread.
                if (playState && thread == this) {
                    try {
                        // Each tick waits 900 ms, so a 10-second clip reaches 0 after about 9
                        // seconds.
                        Thread.sleep(900);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checks again after sleeping, so a thread replaced during its sleep does not
                    // overwrite the newer countdown.
                    if (thread == this) {
                        handler.sendEmptyMessage(time - i - 1);
                    }

                }
            }
        }
    }

    /**
     * 暂停时的播放位置（毫秒）
     */
    int currenttime = 0;

    /**
     * Shows a full-width dialog at the bottom of the screen whose single button toggles play and
     * pause for path, and shows time as the starting countdown. Only the play branch creates and
     * prepares a MediaPlayer. Closing the dialog clears the shared state and releases the player,
     * so each dialog starts from position 0.
     */
    void voiceShow(final int time, final String path) {
        final Dialog dialog = new Dialog(context, R.style.pn_dialog);
        dialog.setContentView(R.layout.repairs_activity_luyin_pop);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        final Button ivbo = (Button) dialog.findViewById(R.id.start_luyin);
        final TextView ivtime = (TextView) dialog.findViewById(R.id.wancheng);
        ivtime.setText(time + "");
        // mlgj_1x86 is shown while idle, paused or finished, and mlgj_1x89 once playback starts.
        ivbo.setBackgroundResource(R.drawable.mlgj_1x86);
        dialog.findViewById(R.id.start_luyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every start, a resume after pause included, builds a new countdown thread,
                // resets the player and prepares the source again. onPrepared then seeks to the
                // saved position.
                if (!playState) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // 开始计时    子线程不能操作UI线程，通过handler发送数据，然后依据handelMessage刷新UI
                    thread = new UpdateProgress(ivtime);

                    try {

                        mediaPlayer.reset(); // 能让播放器从Error状态回到Idle状态
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Resume example: paused at 4500 ms in a 12-second clip, the
                                // player seeks to 4500 and the countdown runs 12 - 4 = 8 ticks,
                                // because integer division drops the half second.
                                if (currenttime != 0) {
                                    mp.seekTo(currenttime);
                                    thread.setTime(time - (currenttime / 1000));
                                } else {
                                    ivtime.setText(time + "");
                                    thread.setTime(time);
                                }
                                // playState must be true before thread.start(). Otherwise the new
                                // thread's loop would see false and end without counting.
                                playState = true;
                                thread.start();
                                mp.start();
                                ivbo.setBackgroundResource(R.drawable.mlgj_1x89);
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // Completion clears playState, which ends the countdown
                                        // loop, and resets currenttime so the next press plays
                                        // from the start.
                                        if (playState == true) {
                                            playState = false;
                                        }
                                        ivbo.setBackgroundResource(R.drawable.mlgj_1x86);
                                        currenttime = 0;
                                    }
                                });
                            }
                        });
                        // Preparation runs asynchronously and playState changes only in
                        // onPrepared. Until that callback runs, a further press takes the start
                        // branch again.
                        mediaPlayer.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        // If setDataSource or prepareAsync fails, playState stays false and the icon is
                        // unchanged, so the next press tries again.
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The position is saved only while the player is actually playing. Otherwise
                    // only the flag is cleared and currenttime keeps its value. Either way the
                    // countdown thread stops at its next check.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        currenttime = mediaPlayer.getCurrentPosition();
                        playState = false;
                    } else {
                        playState = false;
                    }
                    ivbo.setBackgroundResource(R.drawable.mlgj_1x86);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                playState = false;
                currenttime = 0;
                // The null check covers a dialog closed without play ever being pressed. Setting
                // the field to null makes the next play press create a fresh player.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        dialog.show();
    }
}
