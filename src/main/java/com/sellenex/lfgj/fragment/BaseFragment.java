/*
 * Base class for fragments hosted by MainActivity that sets up shared helpers and fills in a
 * common header bar. onCreate casts the host to MainActivity and builds a progress dialog, two
 * preference stores and one badge view. Each header helper looks up child views by fixed ids
 * inside the header layout it is given, then sets an image, text or click handler. The popup
 * helpers build a fresh dialog at 70% of the screen width. Call the helpers only after onCreate,
 * because they read activity, dialog and badgeView, which start as null.
 */
package com.sellenex.lfgj.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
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
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.view.BadgeView;
import com.sellenex.lfgj.view.MyDialog;

public class BaseFragment extends Fragment{

	/**
	 * Set in onCreate, so it is null until then; the popup helpers use it for the dialog context
	 * and the window manager.
	 */
	public MainActivity activity;
	public LayoutInflater mInflater;


	public MyDialog dialog;
	public SharePreferenceUtil SpUtil;
	public SharePreferenceUtil Scache;
	public Dialog menuWindow;
	public Dialog menuWindows;
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The cast needs the host activity to be a MainActivity, or it throws ClassCastException.
		activity = (MainActivity) getActivity();
		dialog=DialogUtils.GetDialog(activity);
		SpUtil=new SharePreferenceUtil(activity);
		// A second store with its own name, "mlgj_cache", kept apart from the default one in
		// SpUtil.
		Scache=new SharePreferenceUtil(activity,"mlgj_cache");
		// One badge instance serves both setLeftBadgeView and setBadgeView, and each call
		// retargets it to the icon it names.
		badgeView=new BadgeView(activity);
	}

	/**
	 * 设置最左边的按钮1
	 */
	public void setLeftImageView1(RelativeLayout head, int res,
								 OnClickListener listener, boolean b) {
		// Both left-button helpers use rel1 as the click area and differ only in which image view
		// gets the icon.
		RelativeLayout rel = (RelativeLayout) head.findViewById(R.id.rel1);
		rel.setClickable(b);
		ImageView leftimageview = (ImageView) head
				.findViewById(R.id.headerview_left_imageview1);
		leftimageview.setImageResource(res);
		rel.setOnClickListener(listener);

	}
	/**
	 * 设置最左边的按钮2
	 */
	public void setLeftImageView(RelativeLayout head, int res,
							 OnClickListener listener, boolean b) {
		RelativeLayout rel = (RelativeLayout) head.findViewById(R.id.rel1);
		rel.setClickable(b);
		ImageView leftimageview = (ImageView) head
				.findViewById(R.id.headerview_left_imageview);
		leftimageview.setImageResource(res);
		rel.setOnClickListener(listener);

	}

	BadgeView badgeView;
	public  void setLeftBadgeView( RelativeLayout head, int count) {
		ImageView rightimageview = (ImageView) head
				.findViewById(R.id.headerview_left_imageview1);
		badgeView.setTargetView(rightimageview);
		badgeView. setHideOnNull(true);
		badgeView. setBadgeCount(count);
	}
	/**
	 * 设置最右边的按钮的状态
	 */
	public  void setBadgeView( RelativeLayout head, int count) {
		// The right button's icon has an id ending in textview, but this cast needs the layout to
		// declare it as an ImageView.
		ImageView rightimageview = (ImageView) head
				.findViewById(R.id.headerview_right_textview);
		badgeView.setTargetView(rightimageview);
		badgeView. setHideOnNull(true);
		badgeView. setBadgeCount(count);
	}
	/**
	 * 设置最右边的按钮1
	 */
	public void setRightImageView(RelativeLayout head, int res,
								  OnClickListener listener, boolean b) {
		RelativeLayout rel = (RelativeLayout) head.findViewById(R.id.rel3);
		rel.setClickable(b);
		ImageView rightimageview = (ImageView) head.findViewById(R.id.headerview_right_textview);
		rightimageview.setImageResource(res);

		rel.setOnClickListener(listener);
	}

	public void setRightImageView1(RelativeLayout head, int res,
								  OnClickListener listener, boolean b) {
		// Second right-hand button: click area rel2 with the headerview_right1_textview icon,
		// separate from rel3 used by setRightImageView.
		RelativeLayout rel = (RelativeLayout) head.findViewById(R.id.rel2);
		rel.setClickable(b);
		ImageView rightimageview = (ImageView) head.findViewById(R.id.headerview_right1_textview);
		rightimageview.setImageResource(res);

		rel.setOnClickListener(listener);
	}
	/**
	 * 设置中间的文字
	 */
	public void setMiddleTextview(RelativeLayout head, String text) {
		TextView textview = (TextView) head.findViewById(R.id.headerview_middle_textview);

		textview.setText(text);

	}

	public void dismiss() {
		// The isShowing check makes a call with no dialog on screen do nothing.
		if(dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
	/**
	 * 设置中间的IV
	 */
	public void setMiddleImage(RelativeLayout head,int res) {

		ImageView iv=(ImageView)head.findViewById(R.id.headerview_middle_iv);
		iv.setImageResource(res);

	}
	/**
	 * 设置中间的LinLayout
	 *
	 */
	public void setMiddleLinLayout(RelativeLayout head, OnClickListener listener, boolean b)
	{
		LinearLayout layout = (LinearLayout) head.findViewById(R.id.headerview_middle_lil1);
		layout.setClickable(b);

		layout.setOnClickListener(listener);
	}

	/**
	 * 自定义显示dialog
	 *
	 * @param message
	 */
	public void show(String message) {
		// Shows the spinner and hides the icon before setting the message, so a dialog left in
		// another state is reset; show() with no argument keeps whatever state was set last.
		dialog.setPVisibility(View.VISIBLE);
		dialog.setIVisibility(View.INVISIBLE);
		dialog.setDText(message);
		dialog.show();
	}

	public void show() {
		dialog.show();
	}






	public void showPopwindow(View menuView){
		// Each call builds a new dialog and replaces menuWindow, so the field refers only to the
		// latest one.
		menuWindow= new Dialog(activity,R.style.dialog1);
		// Android requires the no-title request before setContentView.
		menuWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuWindow.setContentView(menuView);
		WindowManager.LayoutParams lp = menuWindow.getWindow().getAttributes();
		WindowManager wm =  activity.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		// Width is 70% of the display width, truncated: a 1080 px wide screen gives 756 px. Height
		// follows the content.
		lp.width = (int) (d.getWidth() * 0.7);
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		menuWindow.getWindow().setAttributes(lp);
		menuWindow.show();// 设置显示
	}

	public void showPopwindow1(View menuView){
		// Same layout as showPopwindow but with style dialog3, stored in menuWindows. Touching
		// outside and pressing back cannot close it, so menuView must provide its own way to
		// dismiss it.
		menuWindows = new Dialog(activity, R.style.dialog3);
		menuWindows.requestWindowFeature(Window.FEATURE_NO_TITLE);
		menuWindows.setCanceledOnTouchOutside(false); //点击屏幕之外的地方弹出对话框不会消失
		menuWindows.setCancelable(false); //点击返回按钮不能取消对话框
		menuWindows.setContentView(menuView);
		WindowManager.LayoutParams lp = menuWindows.getWindow().getAttributes();
		WindowManager wm =  activity.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.7);
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		menuWindows.getWindow().setAttributes(lp);
		menuWindows.show();// 设置显示
	}


}
