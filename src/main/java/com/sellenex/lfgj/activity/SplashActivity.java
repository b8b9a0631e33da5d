/*
 * Splash screen that starts location updates, waits two seconds, then opens the main screen when
 * Futil reports a login, or stops push and opens the login screen otherwise. onCreate starts the
 * client and posts message 12 to handler; onDestroy removes that message and unregisters the
 * receiver. The same handler parses a token or upgrade reply sent with code -2, saving the token
 * to Scache or the upgrade text and force flag to SpUtil, which update reads to build its dialog
 * and start DownAPKService. setupview chains three splash animations that end in the same login
 * check.
 */
package com.sellenex.lfgj.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.modificator.waterwave_progress.WaterWaveProgress;

import com.baidu.location.LocationClient;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.receiver.DownAPKService;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	ImageView iv1, iv2, iv3;
	Animation animation1, animation2, animation3;
	/**
	 * Shared client taken from myapp in initLocation; this activity only starts it.
	 */
	private LocationClient client;
	/**
	 * Registered in initLocation and unregistered in onDestroy, so initLocation must have run
	 * before onDestroy can unregister it.
	 */
	private BaiduMapReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLocation();
		Log.d("this is splish        ", "this is splish        1");
		setContentView(R.layout.splash_main);
		// Message 12 triggers the navigation after 2000 ms; onDestroy removes it so a splash
		// closed earlier does not start another screen.
		handler.sendEmptyMessageDelayed(12, 2000);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code -2 carries a JSONObject in msg.obj. State 1 stores return_data.save_token in
			// Scache, state 0 calls getSave_Token again with this handler, and state 3 stores
			// update_content and is_force from upgrade_info. Any other state does nothing, and a
			// missing key ends in the JSONException catch.
			if (msg.what == -2) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					int state = json.getInt("state");
					if (state == 1) {
						Scache.setString(
								"save_token",
								json.getJSONObject("return_data").getString(
										"save_token"));
					} else if (state == 0) {
						getSave_Token(handler);
					} else if (state == 3) {
						JSONObject upgrade_info = json
								.getJSONObject("upgrade_info");
						upgrade_info.getString("url");
						SpUtil.setString("update_content", upgrade_info.getString("update_content"));
						SpUtil.setString("is_force", upgrade_info.getString("is_force"));


					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == 12){
				// Same decision as at the end of setupview's third animation.
				if (Futil.isLogin()) {
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					JPushInterface.stopPush(context);
					Intent intent = new Intent(SplashActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
			super.handleMessage(msg);
		};
	};
	private TextView mTv_exit;
	private TextView mTv_queding;
	private WaterWaveProgress mProgress;
	private LinearLayout mNeiRong;
	private TextView mXinXi;
	private View mViewById;
	/**
	 * Fills dialogexit with the upgrade layout, shows it and returns the same dialog. The progress
	 * view starts hidden and the text block shows SpUtil's update_content. When SpUtil's is_force
	 * is Y, the dismiss button and its divider are hidden, so installing is the only way on. The
	 * install button starts DownAPKService once, guarded by the isdown flag. It then swaps the
	 * text block for the wave progress and either hides itself, when SharedPreUtils' is_force is
	 * Y, or becomes a background-download button.
	 */
	public Dialog update(final Dialog dialogexit, final String msg,
			final String url,final Context context) {
		// Both calls are needed so neither the back key nor a tap outside closes the dialog; only
		// its buttons do.
		dialogexit.setCanceledOnTouchOutside(false);
		dialogexit.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_tongyong2, null);
		view.setBackgroundColor(0x99999999);
		dialogexit.setContentView(view);
		WindowManager.LayoutParams params = dialogexit.getWindow()
				.getAttributes();
		mTv_exit = (TextView) view.findViewById(R.id.tv_exit);
		mTv_queding = (TextView) view.findViewById(R.id.tv_njoinvillage);
		mProgress = (WaterWaveProgress) view
				.findViewById(R.id.waterWaveProgress1);
		mViewById = view.findViewById(R.id.xian);
		mProgress.setShowProgress(true);
		if (mProgress.getVisibility()==View.VISIBLE) {
			mProgress.setVisibility(View.GONE); 
		}
		mNeiRong = (LinearLayout) view.findViewById(R.id.ll_NeiRong);
		mXinXi = (TextView) view.findViewById(R.id.tv_xinxi);
		if (mNeiRong.getVisibility()==View.GONE) {
			mNeiRong.setVisibility(View.VISIBLE);
			String update_content = SpUtil.getString("update_content", "");
			mXinXi.setText(update_content);
		}
		mTv_exit.setText("以后再说");
		mTv_queding.setText("立即安装");
		// Defaults to N when unset, so the dismiss button stays unless a stored value is exactly
		// Y.
		if (SpUtil.getString("is_force", "N").equals("Y")) {
			mTv_exit.setVisibility(View.GONE);
			mViewById.setVisibility(View.GONE);
		} else {
			mTv_exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogexit.dismiss();
				}
			});
		}
		mTv_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = mTv_queding.getText().toString();
				// The button label doubles as state: once it has been switched to the
				// background-download text below, a tap only closes the dialog while the service
				// keeps downloading.
				if (str.equals("后台下载")) {
					dialogexit.dismiss();
				} else {
					// isdown is set to Y before the service starts, so later taps show a toast
					// instead of starting a second download; nothing here sets it back to N.
					if (SharedPreUtils.getString("isdown", "N", context).equals(
							"N")) {
						SharedPreUtils.putString("isdown", "Y", context);
						Intent service1 = new Intent(getApplicationContext(),
								DownAPKService.class);
						// The Messenger wraps handler so the service can send messages back to
						// this activity's handler.
						service1.putExtra("messenger", new Messenger(handler));
						service1.putExtra("apk_url", url);
						context.startService(service1);
						if (mProgress.getVisibility()==View.GONE) {
							mProgress.setVisibility(View.VISIBLE);
							mProgress.animateWave();
						}
						if (mNeiRong.getVisibility()==View.VISIBLE) {
							mNeiRong.setVisibility(View.GONE);
						}
						mTv_exit.setVisibility(View.GONE);
						mViewById.setVisibility(View.GONE);
						
						if (SharedPreUtils.getString("is_force", context).equals("Y")) {
							mTv_queding.setVisibility(View.GONE);
						}else {
							mTv_queding.setText("后台下载");
						}
					
					}else {
						ToastUtil.show("下载中请稍后...");
					}

				}
			}

		});
		TextView tv_villageName = (TextView) view
				.findViewById(R.id.tv_villagename);
		tv_villageName.setText// 设置弹框内容
		(msg);
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay();
		// -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the dialog window sizes to its content
		// in both directions.
		params.width = -2;
		params.height = -2;
		dialogexit.getWindow().setAttributes(params);
		dialogexit.show();
		return dialogexit;
	}
	/**
	 * Plays the onstart1 animation on three images one after another. Each end listener hides its
	 * image and starts the next, and the third makes the same main-or-login choice as handler's
	 * message 12.
	 */
	public void setupview() {
		iv1 = (ImageView) findViewById(R.id.splash_main_iv1);
		iv2 = (ImageView) findViewById(R.id.splash_main_iv2);
		iv3 = (ImageView) findViewById(R.id.splash_main_iv3);
		// Separate Animation instances are loaded so each can carry its own end listener.
		animation1 = AnimationUtils.loadAnimation(this, R.anim.onstart1);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.onstart1);
		animation3 = AnimationUtils.loadAnimation(this, R.anim.onstart1);
		iv1.startAnimation(animation1);
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv1.setVisibility(View.GONE);
				iv2.startAnimation(animation2);
			}
		});

		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv2.setVisibility(View.GONE);
				iv3.startAnimation(animation3);
			}
		});

		animation3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				iv3.setVisibility(View.GONE);
				if (Futil.isLogin()) {
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					JPushInterface.stopPush(context);
					Intent intent = new Intent(SplashActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	 //定位初始化
		public void initLocation() {
			// Registers the receiver for three action strings, then starts the shared location
			// client; onDestroy's unregister depends on this registration.
			receiver = new BaiduMapReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("permission check error");
			filter.addAction("network error");
			filter.addAction("error_code");
			registerReceiver(receiver, filter);
			client = myapp.client;
			client.start();
		}
		@Override
		protected void onDestroy() {
			// Dropping a pending message 12 keeps the delayed navigation from firing after the
			// activity is gone.
			handler.removeMessages(12);
			unregisterReceiver(receiver);
			super.onDestroy();
		}
		private class BaiduMapReceiver extends BroadcastReceiver {
		    @Override
			public void onReceive(Context context, Intent intent) {
		    	String action = intent.getAction();
		        if (action
		                .equals("permission check error")){
		        }
		        else if (action.equals("network error")){
		        }
		        else if (action
		                .equals("error_code")){
		        	
		        }
		    }
		}
}
