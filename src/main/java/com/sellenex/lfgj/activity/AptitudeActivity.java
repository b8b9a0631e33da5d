/*
 * A barcode scanning screen built on MipcaActivityCapture, with a header and two tabs that swap
 * between two content panels. Tapping a tab recolours its label, shows its underline view, shows
 * its panel and resets the header's right text. A decoded result plays the beep and then either
 * shows a short failure toast for empty text or opens a full-screen dialog. Cancelling that dialog
 * clears hasSurface and calls onResume again. Most lifecycle, surface and beep methods here only
 * delegate to the superclass.
 */
package com.sellenex.lfgj.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.sellenex.lfgj.R;

public class AptitudeActivity extends MipcaActivityCapture implements
		View.OnClickListener {

	RelativeLayout header;
	RelativeLayout rel1;
	RelativeLayout rel2;
	TextView tv11;
	TextView tv12;
	TextView tv21;
	TextView tv22;
	RelativeLayout show1;
	LinearLayout show2;

	/**
	 * Rewinds the player to the start once playback completes, so the next play begins from the
	 * beginning.
	 */
	protected final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aptitude_main);
		header = (RelativeLayout) findViewById(R.id.aptitude_main_header);
		setheader();
		// Cleared before setupview, so the inherited surface handling starts from the no-surface
		// state.
		hasSurface = false;
		setupview();
	}

	public void setupview() {
		rel1 = (RelativeLayout) findViewById(R.id.aptitude_main_rel1);
		rel2 = (RelativeLayout) findViewById(R.id.aptitude_main_rel2);
		tv11 = (TextView) findViewById(R.id.aptitude_main_rel1_tv1);
		tv12 = (TextView) findViewById(R.id.aptitude_main_rel1_tv2);
		tv21 = (TextView) findViewById(R.id.aptitude_main_rel2_tv1);
		tv22 = (TextView) findViewById(R.id.aptitude_main_rel2_tv2);
		rel1.setOnClickListener(this);
		rel2.setOnClickListener(this);
		show1 = (RelativeLayout) findViewById(R.id.aptitude_main_show1);
		show2 = (LinearLayout) findViewById(R.id.aptitude_main_show2);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first tab gets the highlight colour and the second goes black; the header's right
		// text is set to null with a click handler that does nothing.
		case R.id.aptitude_main_rel1:
			tv11.setTextColor(Color.parseColor("#6eb92b"));
			tv12.setVisibility(View.VISIBLE);
			tv21.setTextColor(Color.parseColor("#000000"));
			tv22.setVisibility(View.GONE);
			show1.setVisibility(View.VISIBLE);
			show2.setVisibility(View.GONE);
			setRightTextView(header, null, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			}, true);
			break;
		// The mirror case: the second tab is highlighted and the header's right text becomes "提交",
		// whose click handler does nothing.
		case R.id.aptitude_main_rel2:
			tv11.setTextColor(Color.parseColor("#000000"));
			tv12.setVisibility(View.GONE);
			tv21.setTextColor(Color.parseColor("#6eb92b"));
			tv22.setVisibility(View.VISIBLE);
			show1.setVisibility(View.GONE);
			show2.setVisibility(View.VISIBLE);
			setRightTextView(header, "提交", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			}, true);
			break;
		}
	}

	public void setheader() {
		setMiddleTextview(header, "智能抄表");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	// 画图片
	public void drawViewfinder() {
		super.drawViewfinder();
	}

	// 解析结果
	public void handleDecode(Result result, Bitmap barcode) {
		playBeepSoundAndVibrate();
		// Only an empty decoded text counts as a failure; any other text opens the dialog.
		if (result.getText().equals("")) {
			Toast.makeText(AptitudeActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			final Dialog dialog = new Dialog(this,
					R.style.Dialog_Fullscreen);
			View view = LayoutInflater.from(this).inflate(
					R.layout.aptitude_dialog, null);
			dialog.setContentView(view);
			dialog.show();
			
			// Cancelling the dialog resets hasSurface and calls onResume, which in this class only
			// calls the superclass version.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					System.out.println("hehehehe");
					hasSurface = false;
					onResume();
				}
			});

		}
	}

	public void playBeepSoundAndVibrate() {
		super.playBeepSoundAndVibrate();
	}

	@SuppressWarnings("deprecation")
	protected void initCamera(SurfaceHolder surfaceHolder) {
		super.initCamera(surfaceHolder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		super.surfaceChanged(holder, format, width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
	}

	protected void initBeepSound() {
		super.initBeepSound();
	}

}
