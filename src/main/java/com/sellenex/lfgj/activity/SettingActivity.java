/*
 * Settings screen with rows for account change, feedback, about, cache clearing, rating and
 * logout. setupview binds the rows and also inflates a confirmation layout whose yes and cancel
 * buttons report to the same onClick. The quit row shows that layout in a popup, and yes calls the
 * static logout. Clearing the cache empties Scache and the two local tables, then keeps the
 * inherited progress dialog up for two seconds before a toast.
 */
package com.sellenex.lfgj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.dao.NotifyDao;
import com.sellenex.lfgj.dao.OrderStateDao;
import com.sellenex.lfgj.dao.ProvinceDao;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.yunxin.helper.LogoutHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	Intent intent;
	RelativeLayout header;
	LinearLayout lilFankui, lilChange, lilClear, lilAbout;
	/**
	 * Becomes true after the first quit tap; later taps call menuWindows.show() instead of
	 * building the popup through showPopwindow1 again.
	 */
	boolean isShow;
	View view;
	TextView text;
	NotifyDao Ndao;
	ProvinceDao Pdao;
	/**
	 * Used here only to post the delayed dismissal after cache clearing; the dispatchMessage
	 * override passes every message on unchanged.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
			super.dispatchMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);

		Ndao = new NotifyDao(this);
		Pdao = new ProvinceDao(this);

		setupview();
		setheader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this activity out of the AppcationHome list it joins when the change row is
		// tapped.
		AppcationHome.getInstance().removeActivity(this);
	}

	public void setupview() {
		header = (RelativeLayout) findViewById(R.id.setting_main_header);
		lilChange = (LinearLayout) findViewById(R.id.setting_mian_change);
		lilAbout = (LinearLayout) findViewById(R.id.setting_main_about);
		lilClear = (LinearLayout) findViewById(R.id.setting_main_clear);
		lilFankui = (LinearLayout) findViewById(R.id.setting_main_fankui);
		findViewById(R.id.setting_main_pingfen).setOnClickListener(this);
		findViewById(R.id.setting_main_quit).setOnClickListener(this);
		lilFankui.setOnClickListener(this);
		lilClear.setOnClickListener(this);
		lilChange.setOnClickListener(this);
		lilAbout.setOnClickListener(this);
		// Inflated once with no parent so the same view can be handed to showPopwindow1; its yes
		// and cancel buttons report back to this activity's onClick.
		view = LayoutInflater.from(context).inflate(R.layout.dialog_cancle,
				null);
		text = (TextView) view.findViewById(R.id.text);
		view.findViewById(R.id.dialog_yes).setOnClickListener(this);
		view.findViewById(R.id.dialog_cancle).setOnClickListener(this);
	}

	public void setheader() {
		setMiddleTextview(header, "设置");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);

	}

	/**
	 * 退出登录（设置和“我的”共用）
	 */
	public static void logout(Activity from) {
		// Order matters here. Login and push are stopped and SpUtil, Scache and the order-state
		// store are cleared. Only after that are MainActivity and the calling screen finished, so
		// the login screen starts without the old session.
		LogoutHelper.logout();
		JPushInterface.stopPush(from);
		new SharePreferenceUtil(from).clear();
		new SharePreferenceUtil(from, "mlgj_cache").clear();
		new OrderStateDao(from).clear();
		// Expects MainActivity.instance to hold the running main screen, which is finished so it
		// does not stay under the login screen.
		MainActivity.instance.finish();
		// FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing LoginActivity in the task
		// before it comes to the front.
		from.startActivity(new Intent(from, LoginActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		from.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancle:
			// Dismisses only when the popup is showing, since it may already be closed.
			if (menuWindows.isShowing()) {
				menuWindows.dismiss();
			}
			break;
		case R.id.dialog_yes:
			if (menuWindows.isShowing()) {
				menuWindows.dismiss();
			}
			// The popup is closed first so it is not left attached to a window that logout
			// finishes.
			logout(this);
			break;
		case R.id.setting_main_pingfen:

			break;
		case R.id.setting_mian_change:
			// Added to the AppcationHome list before ChangeActivity starts; onDestroy removes it
			// again.
			AppcationHome.getInstance().addActivity(this);
			intent = new Intent(this, ChangeActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_main_clear:
			// Shows the progress view and hides the icon, so the shared dialog reads as a busy
			// indicator.
			dialog.setPVisibility(View.VISIBLE);
			dialog.setIVisibility(View.INVISIBLE);
			dialog.setDText("正在清除缓存");
			dialog.show();
			// The three clears run on the UI thread before the delay is posted, so the two seconds
			// are a fixed display time, not the time clearing takes.
			Scache.clear();
			Ndao.clear();
			Pdao.clear();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
					ToastUtil.show("清除成功");
				}
			}, 2000);
			break;
		case R.id.setting_main_fankui:
			intent = new Intent(this, FankuiActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_main_about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_main_quit:
			// The first tap sets the message text and builds the popup from view; every later tap
			// just shows menuWindows again.
			if (isShow) {
				menuWindows.show();
			} else {
				text.setText("确定要退出吗？");
				showPopwindow1(view);
				isShow = true;
			}
			break;
		default:
			break;
		}
	}
}
