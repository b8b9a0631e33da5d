/*
 * Records a voice clip while a button is held, with a 60-second countdown, and lets the user play
 * back or discard it. A touch listener on the record button starts an AudioRecorder on press and
 * posts a Handler tick each second that lowers time and swaps the two side images. Releasing the
 * button, sliding away from the press point, or the count reaching zero stops recording. A clip
 * kept after at least two ticks has its file and length stored in the static fields filevideo and
 * voiceTime for other code to read; a shorter one is dropped with a custom toast. The play button
 * toggles a MediaPlayer over that file, and the delete button clears it.
 */
package com.sellenex.lfgj.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.view.RippleLayout;
import com.sellenex.record.audio.AudioRecorder;

import java.io.File;
import java.io.IOException;

public class VoiceFragment extends Fragment  implements View.OnClickListener {

    private View view;
    private TextView tvTime;
    private ImageView ivLeft;
    private ImageView ivRight;
    private Button ivVoice;
    private ImageView ivDelete;
    private ImageView ivPlay;
    private TextView tvPrompt;
    /**
     * Coordinates taken at ACTION_DOWN only; ACTION_MOVE measures distance from the press point,
     * not from the previous move.
     */
    private float lastX, lastY;
    private AudioRecorder mr;
    /**
     * Seconds left, reset to 60 on each press; the recorded length is 60 - time.
     */
    private int time = 60;
    public static String voiceTime;
    private RippleLayout rippleLayout;
    private static int RECORD_NO = 0; // 不在录音
    private static int RECORD_ING = 1; // 正在录音
    private static int RECODE_ED = 2; // 完成录音
    /**
     * Being static, the recording state is shared by every instance of this fragment in the
     * process.
     */
    private static int RECODE_STATE = 0; // 录音的状态
    /**
     * True while the countdown may keep re-posting itself; cleared whenever recording stops.
     */
    private boolean tag;
    /**
     * Path of the last kept clip; the delete button sets it to null.
     */
    public static File filevideo;
    private boolean playState;

    /**
     * Each what == 1 message lowers time before anything else, then flips the side images by
     * parity: 59 is odd and shows icon_a_102, 58 shows icon_a_103. While tag is set it re-posts
     * itself after 1000 ms; the tick that reaches 0 stops recording and keeps the clip as a
     * release would.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                VoiceFragment.this.time--;
                tvTime.setText(VoiceFragment.this.time + "s");
                if (time % 2 == 0) {
                    ivLeft.setImageResource(R.drawable.icon_a_103);
                    ivRight.setImageResource(R.drawable.icon_a_103);
                } else {
                    ivLeft.setImageResource(R.drawable.icon_a_102);
                    ivRight.setImageResource(R.drawable.icon_a_102);
                }
                if (VoiceFragment.this.tag) {
                    if (VoiceFragment.this.time > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        RECODE_STATE = RECODE_ED;
                        VoiceFragment.this.tag = false;
                        tvPrompt.setText("按 住 说 话");
                        rippleLayout.stopRippleAnimation();
                        keepRecording();
                    }
                }

            }
            super.handleMessage(msg);
        }

    };
    private MediaPlayer mediaPlayer=null;

    /**
     * Stops the recorder and offers the clip, 60 - time seconds long, for playback.
     */
    private void keepRecording() {
        // A failed stop is only printed; the path and length are still stored and the buttons
        // still shown.
        try {
            mr.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For example, releasing at time 45 gives voiceTime "15".
        voiceTime = ("" + (60 - time));
        filevideo = mr.getPath();
        ivPlay.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached. On later calls it is removed from its old parent
        // first, because a View can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.voice_fragment, null);
            initView();
            addListener();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
            return view;
    }

    private void addListener() {
        ivPlay.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        double ACTION_DOWN_TIME = System.currentTimeMillis();
                        lastX = motionEvent.getX();// 获取x轴坐标
                        lastY = motionEvent.getY();// 获取y轴坐标
                        // Presses while already recording are ignored, so the running recorder is
                        // not replaced.
                        if (RECODE_STATE != RECORD_ING) {

                            RECODE_STATE = RECORD_ING;
                            time = 60;
                            tag = true;
                            tvPrompt.setText("松 开 停 止");
                            ivLeft.setImageResource(R.drawable.icon_a_102);
                            ivRight.setImageResource(R.drawable.icon_a_102);
                            rippleLayout.startRippleAnimation();
                            // The current time in milliseconds names the clip, so each press gets
                            // a new recorder.
                            String mVoiceName = ("" + System.currentTimeMillis());
                            mr = new AudioRecorder(mVoiceName);
                            // If the recorder cannot start, the state and prompt are rolled back
                            // and break leaves the switch before the countdown is scheduled.
                            try {
                                mr.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                RECODE_STATE = RECORD_NO;
                                tag = false;
                                tvPrompt.setText("按 住 说 话");
                                rippleLayout.stopRippleAnimation();
                                break;
                            }

                            // Starts the countdown once the recorder has started.
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float moveX = motionEvent.getX();
                        float moveY = motionEvent.getY();

                        float offsetX = (moveX - lastX);
                        float offsetY = (moveY - lastY);

                        float x = Math.abs(moveX - lastX);
                        float y = Math.abs(moveY - lastY);


                        Log.v("TAG", "x=" + x + "--y=" + y);

                        // Moving more than 20 px on either axis ends recording like a release. For
                        // example, a press at (100,100) dragged to (125,105) gives x = 25 and
                        // stops.
                        if (x > 20 | y > 20) {
                            if (RECODE_STATE == RECORD_ING) {
                                RECODE_STATE = RECODE_ED;
                                tag = false;
                                // Drops the pending tick so the countdown stops immediately.
                                handler.removeMessages(1);
                                Log.d("TAG", time + "--");
                                tvPrompt.setText("按 住 说 话");
                                rippleLayout.stopRippleAnimation();
                                // time >= 59 means at most one tick has fired, so under about two
                                // seconds were recorded. The clip is stopped but not stored, and
                                // the play and delete buttons stay hidden.
                                if (time >= 59) {

                                    showWarnToast("时间太短  录音失败");
                                    ivDelete.setVisibility(View.INVISIBLE);
                                    ivPlay.setVisibility(View.INVISIBLE);
                                    tvTime.setText("60s");
                                    try {
                                        mr.stop();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    // This path stores the file and length before stopping the
                                    // recorder, which is the reverse of the order in
                                    // keepRecording.
                                    filevideo = mr.getPath();
                                    voiceTime = ("" + (60 - time));
                                    ivPlay.setVisibility(View.VISIBLE);
                                    ivDelete.setVisibility(View.VISIBLE);


                                    try {
                                        mr.stop();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        double ACTION_UP_TIME = System.currentTimeMillis();
                        // After a slide has already stopped recording, the state is no longer
                        // RECORD_ING, so this release does nothing.
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;
                            tag = false;
                            handler.removeMessages(1);
                            Log.d("TAG", time + "--");
                            tvPrompt.setText("按 住 说 话");
                            rippleLayout.stopRippleAnimation();
                            if (time >= 59) {

                                showWarnToast("时间太短  录音失败");
                                ivDelete.setVisibility(View.INVISIBLE);
                                ivPlay.setVisibility(View.INVISIBLE);
                                tvTime.setText("60s");
                                try {
                                    mr.stop();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                keepRecording();
                            }
                        }

                        break;
                }
                // Returning false does not consume the event, so the Button's own touch handling
                // still runs.
                return false;
            }
        });

    }

    private void initView() {
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        ivLeft = (ImageView) view.findViewById(R.id.iv_left);
        ivRight = (ImageView) view.findViewById(R.id.iv_right);
        ivVoice = (Button) view.findViewById(R.id.iv_voice);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        rippleLayout = (RippleLayout) view.findViewById(R.id.ripple_layout);
        // Play and delete stay hidden until a clip is kept.
        ivDelete.setVisibility(View.INVISIBLE);
        ivPlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                setPlay();
                break;
            case R.id.iv_delete:
                // This only drops the static reference and resets the display; the recorded file
                // itself is not touched here.
                filevideo = null;
                ivDelete.setVisibility(View.INVISIBLE);
                ivPlay.setVisibility(View.INVISIBLE);
                tvTime.setText("60s");
                ivLeft.setImageResource(R.drawable.icon_n_102);
                ivRight.setImageResource(R.drawable.icon_n_102);
                break;
        }
    }

    /**
     * Builds a centred toast from an image above white text on the bg drawable. getActivity() must
     * be non-null, so the fragment has to be attached.
     */
    void showWarnToast(String ToastText) {
        Toast toast = new Toast(getActivity());
        LinearLayout linearLayout1 = new LinearLayout(getActivity());
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setPadding(20, 20, 20, 20);

        ImageView mImg = new ImageView(getActivity());
        mImg.setImageResource(R.drawable.voice_to_short);
        TextView mTv = new TextView(getActivity());
        mTv.setText(ToastText);

        mTv.setTextSize(14);
        mTv.setTextColor(0xffffffff);
        mTv.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout1.addView(mImg);
        linearLayout1.addView(mTv);
        linearLayout1.setGravity(Gravity.CENTER);
        linearLayout1.setBackgroundResource(R.drawable.bg);
        toast.setView(linearLayout1);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * Toggles playback. The first tap builds a new player on filevideo and starts it; a second tap
     * stops and releases it. filevideo must be non-null here, and the play button is only visible
     * once a clip has been kept.
     */
    private void setPlay() {
        //判断播放状态,是否在播放录音
        if (playState == false) {
            //初始化播放器
            mediaPlayer = new MediaPlayer();
            //播放录音的资源路径
            String path = filevideo.toString();
            try {
                mediaPlayer.setDataSource(path);
                // prepare() runs synchronously, so a bad or missing file fails here and is handled
                // by the catch.
                mediaPlayer.prepare();
                mediaPlayer.start();
                playState = true;//播放状态为真
                ivPlay.setImageResource(R.drawable.bxd_119);
                // When playback ends on its own, the listener resets the icon and state and
                // releases the player. This lets the next tap start a fresh one.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (playState == true) {
                            ivPlay.setImageResource(R.drawable.icon_n_106);
                            playState = false;
                        }
                        mediaPlayer.release();
                        VoiceFragment.this.mediaPlayer = null;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                // On failure playState stays false, so the next tap tries again with a new player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            //正在播放则停止
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                playState = false;
            } else {
                playState = false;
            }
            // The player is always released here, whether or not it was still playing, so each
            // play session uses a new MediaPlayer.
            mediaPlayer.release();
            mediaPlayer = null;
            ivPlay.setImageResource(R.drawable.icon_n_106);
        }
    }


}
