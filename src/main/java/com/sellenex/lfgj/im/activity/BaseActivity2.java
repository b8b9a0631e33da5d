/*
 * Base FragmentActivity that provides a title header, a MyDialog prompt, two SharePreferenceUtil
 * stores and screen-width dialogs. onCreate fills the shared fields, so subclasses must call
 * super.onCreate before show, error, dismiss or getSave_Token. The header helpers look up fixed
 * ids inside the header layout that is passed in, then set its image or text, clickability and
 * listener. The popup helpers build a new Dialog on each call and keep it in a public field for
 * later dismissal.
 */
package com.sellenex.lfgj.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.view.MyDialog;

import java.util.HashMap;

public class BaseActivity2 extends FragmentActivity {
	public  AppcationHome myapp;
	/**
	 * The popup helpers cast this back to Activity to reach the window manager.
	 */
	public Context context=this;
	/**
	 * Each showPopwindow call replaces menuWindow and each showPopwindow1 call replaces
	 * menuWindows; both stay null until the first such call.
	 */
	public Dialog  menuWindow,menuWindows; // 弹出框
	public MyDialog dialog;//提示窗
	public SharePreferenceUtil SpUtil,Scache;
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapp = AppcationHome.getInstance();
		dialog = DialogUtils.GetDialog(this);
		SpUtil = new SharePreferenceUtil(this);
		// SpUtil is created with the one-argument constructor, while Scache uses the store named
		// mlgj_cache.
		Scache = new SharePreferenceUtil(this,"mlgj_cache");
	}

	/**
	 * 设置左边按钮
	 *
	 * @param header
	 * @param leftImage
	 * @param leftClick
	 * @param clickable
	 */
	public void setLeftImageView1(RelativeLayout header, int leftImage,OnClickListener leftClick, boolean clickable) {
		// Both left-button helpers take clicks on rel1 but set different images:
		// headerview_left_imageview1 here, headerview_left_imageview in setLeftImageView. A
		// missing id makes findViewById return null and the call throw NullPointerException.
		RelativeLayout leftRelative1 = (RelativeLayout) header.findViewById(R.id.rel1);
		// View.setOnClickListener makes the view clickable again, so passing false does not block
		// clicks when a listener is given.
		leftRelative1.setClickable(clickable);
		ImageView leftImageView = (ImageView) header
				.findViewById(R.id.headerview_left_imageview1);
		leftImageView.setImageResource(leftImage);
		leftRelative1.setOnClickListener(leftClick);
	}
	/**
	 * 设置左边按钮
	 *
	 * @param header
	 * @param leftImage
	 * @param leftClick
	 * @param clickable
	 */
	public void setLeftImageView(RelativeLayout header, int leftImage,OnClickListener leftClick, boolean clickable) {
		RelativeLayout leftRelative = (RelativeLayout) header.findViewById(R.id.rel1);
		leftRelative.setClickable(clickable);
		ImageView leftImageView = (ImageView) header
				.findViewById(R.id.headerview_left_imageview);
		leftImageView.setImageResource(leftImage);
		leftRelative.setOnClickListener(leftClick);
	}

	/**
	 * 设置右边按钮
	 *
	 * @param header
	 * @param rightImage
	 * @param rightClick
	 * @param clickable
	 */
	public void setRightImageView(RelativeLayout header, int rightImage,OnClickListener rightClick, boolean clickable) {
        // Uses rel3, and the view under headerview_right_textview must be an ImageView, or the
        // cast throws ClassCastException.
        RelativeLayout rightRelative = (RelativeLayout) header.findViewById(R.id.rel3);
        rightRelative.setClickable(clickable);
        ImageView rightImageView = (ImageView) header.findViewById(R.id.headerview_right_textview);
        rightImageView.setImageResource(rightImage);
        rightRelative.setOnClickListener(rightClick);
    }

	/**
	 * 设置右边按钮1
	 *
	 * @param header
	 * @param rightImage
	 * @param rightClick
	 * @param clickable
	 */
	public void setRightImageView1(RelativeLayout header, int rightImage,OnClickListener rightClick, boolean clickable) {
		RelativeLayout rightRelative1 = (RelativeLayout) header.findViewById(R.id.rel2);
		rightRelative1.setClickable(clickable);
		ImageView rightImageView = (ImageView) header.findViewById(R.id.headerview_right1_textview);
		rightImageView.setImageResource(rightImage);
		rightRelative1.setOnClickListener(rightClick);
	}

	/**
	 * 设置中间标题
	 *
	 * @param header
	 * @param middleText
	 */
	public void setMiddleTextview(RelativeLayout header, String middleText) {
		TextView middleTextView = (TextView) header.findViewById(R.id.headerview_middle_textview);
		middleTextView.setText(middleText);
	}

	/**
	 * 设置右边文字
	 * @param header
	 * @param rightText
	 * @param rightClick
	 * @param clickable
	 */
	public void setRightTextView(RelativeLayout header, String rightText,OnClickListener rightClick, boolean clickable) {
		// Uses rel4 and casts headerview_right_textview to TextView.
		RelativeLayout rightRelative = (RelativeLayout) header.findViewById(R.id.rel4);
		rightRelative.setClickable(clickable);
		TextView rightTextView = (TextView) header
				.findViewById(R.id.headerview_right_textview);
		rightTextView.setText(rightText);
		rightRelative.setOnClickListener(rightClick);
	}
	/**
	 * 设置右边文字隐藏/显示
	 * @param header
	 * @param rightText
	 * @param rightClick
	 * @param clickable
	 * @param hide
	 */
	public void setRightTextView(RelativeLayout header, String rightText,OnClickListener rightClick, boolean clickable,boolean hide) {
		RelativeLayout rightRelative = (RelativeLayout) header.findViewById(R.id.rel4);
		rightRelative.setClickable(clickable);
		TextView rightTextView = (TextView) header
				.findViewById(R.id.headerview_right_textview);
		rightTextView.setText(rightText);
      // Both branches hide the text: true keeps its space (INVISIBLE), while false removes it from
      // the layout (GONE).
      if(hide==true){
    	  rightTextView.setVisibility(View.INVISIBLE);
      }else {
    	  rightTextView.setVisibility(View.GONE);
	}
		rightRelative.setOnClickListener(rightClick);
}
	
	/**
	 * Fills the map through Encrypt.SaveToken from SpUtil.getString("user_id",
	 * Encrypt.getSaveString()) and posts it to Command.TextUrl. The reply reaches mHandler tagged
	 * -2.
	 */
	public void getSave_Token(Handler mHandler){
		HashMap<String, String> map=new HashMap<String, String>();
		Encrypt.SaveToken(map,
				SpUtil.getString("user_id",
						Encrypt.getSaveString()));
		Futil.xutils(Command.TextUrl, map, mHandler, -2);
	}
	public void dismiss() {
		if (dialog.isShowing()){
			dialog.dismiss();
		}
	}
	public void show(String msg) {
		// show(msg) and error set opposite visibilities on the two parts.
		dialog.setPVisibility(View.VISIBLE);
		dialog.setIVisibility(View.INVISIBLE);
		dialog.setDText(msg);
		dialog.show();
	}
	public void show() {
		dialog.show();
	}
	/**
	 * Does not call dialog.show, so the message appears only if the dialog is already showing.
	 */
	public void error(String msg,Handler handler) {
		dialog.setPVisibility(View.INVISIBLE);
		dialog.setIVisibility(View.VISIBLE);
		dialog.setDText(msg);
		// 1秒后关闭提示窗
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dismisses even if a show call has redisplayed the dialog within that second.
				dialog.dismiss();
			}
		},1000);

	}
	public void showPopwindow(View view, double a) {
		// Any earlier dialog that was not dismissed stays open, but only the newest one is
		// reachable through menuWindow.
		menuWindow = new Dialog(context, R.style.dialog1);
		menuWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuWindow.setContentView(view);
		WindowManager.LayoutParams wl = menuWindow.getWindow()
				.getAttributes();
		WindowManager m = ((Activity) context)
				.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		// Truncated to int: a 1080-pixel screen with a = 0.8 gives 864.
		wl.width = (int) (d.getWidth() * a); // 宽度设置为屏幕宽度的a倍
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		menuWindow.getWindow().setAttributes(wl);
		menuWindow.show();
	}

	/**
	 * 描述：显示PopupWindow菜单(定义样式)
	 */
	public void showPopwindow1(View view){
		menuWindows = new Dialog(context, R.style.dialog3);
		menuWindows.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither outside touches nor the back key close this dialog, so code must call
		// menuWindows.dismiss().
		menuWindows.setCanceledOnTouchOutside(false);
		menuWindows.setCancelable(false);
		menuWindows.setContentView(view);
		WindowManager.LayoutParams wl = menuWindows.getWindow().getAttributes();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		wl.width = (int) (d.getWidth() *0.7); // 宽度设置为屏幕70%
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		menuWindows.getWindow().setAttributes(wl);
		menuWindows.show();
	}


}
