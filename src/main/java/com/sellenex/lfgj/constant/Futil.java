/*
 * Holds static helpers shared by the app's screens: the app-update dialog, service and foreground
 * checks, custom toasts and dialogs, SharedPreferences reads and writes, and wrappers around HTTP
 * POST and file-upload requests. update() shows a dialog whose install button starts
 * DownAPKService with a Messenger around the caller's Handler, and returns the progress view for
 * the caller to drive. Each request wrapper builds a request object with a GetJsonListener and
 * stores its handle in httpPost. Successful responses go through setReasult, which dispatches on
 * the JSON "state" field and hands results to the caller's Handler with what set to the caller's
 * code. Failures post a Message directly.
 */
package com.sellenex.lfgj.constant;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.modificator.waterwave_progress.WaterWaveProgress;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.LoginActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.PersonInformationActivity;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.httptools.GetJSONObjectPostFile;
import com.sellenex.lfgj.httptools.GetJSONObjectPostFile3;
import com.sellenex.lfgj.httptools.GetJSONObjectPostUtil;
import com.sellenex.lfgj.httptools.GetJsonListener;
import com.sellenex.lfgj.receiver.DownAPKService;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Futil {
	/**
	 * Handle of the most recently started request; every request wrapper overwrites it, so it only
	 * ever refers to the last call.
	 */
	private static HttpHandler<String> httpPost;
	public static ImageView ivRbRedotD;
	/**
	 * These view references are shared across calls: each call to update replaces them, and the
	 * click listeners read these fields rather than locals, so they act on the views of the most
	 * recently built dialog.
	 */
	private static TextView mTv_exit;
	private static TextView mTv_queding;
	private static View mViewById;
	private static TextView mXinXi;
	private static LinearLayout mNeiRong;

	/**
	 * Created when the class loads, using AppcationHome.getContext(), so the application context
	 * must exist before Futil is first used; only the state-8 branch of setReasult writes to it.
	 */
	private static SharePreferenceUtil Scache = new SharePreferenceUtil(
			AppcationHome.getContext(), "mlgj_cache");


	 /**
     *
     * @param dialogexit
     *      dialog
     * @param msg
     *      村名字
     * @param url
     *      更新URL
     * @param content
     *      更新内容
     * @param isForce
     *     是否强制更新
     * @param activity
     * @return
     */
	public static WaterWaveProgress update(final Dialog dialogexit, String msg,
			final String url, final String content, final String isForce,
			final Activity activity, final Handler mHandler) {
		// Back and outside touches cannot close the dialog, so in forced mode the install button
		// is the only way out.
		dialogexit.setCanceledOnTouchOutside(false);
		dialogexit.setCancelable(false);
		final View view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_tongyong2, null);
		// Semi-transparent gray backdrop: ARGB 0x99999999 is alpha 0x99 over gray 0x999999.
		view.setBackgroundColor(0x99999999);
		dialogexit.setContentView(view);
		WindowManager.LayoutParams params = dialogexit.getWindow().getAttributes();

		mTv_exit = (TextView) view.findViewById(R.id.tv_exit);
		mTv_queding = (TextView) view.findViewById(R.id.tv_njoinvillage);
		final WaterWaveProgress mProgress = (WaterWaveProgress) view
				.findViewById(R.id.waterWaveProgress1);
		mViewById = view.findViewById(R.id.xian);

		// The progress view starts hidden and is only made visible, with its wave animation, once
		// the install button starts a download.
		mProgress.setShowProgress(true);
		if (mProgress.getVisibility() == View.VISIBLE) {
			mProgress.setVisibility(View.GONE);
		}
		mNeiRong = (LinearLayout) view.findViewById(R.id.ll_NeiRong);
		mXinXi = (TextView) view.findViewById(R.id.tv_xinxi);
		// Both branches put the same release notes in the text view; the first also makes the
		// notes area visible.
		if (mNeiRong.getVisibility() == View.GONE) {
			mNeiRong.setVisibility(View.VISIBLE);
			String update_content = content;
			mXinXi.setText(update_content);
		} else {
			mXinXi.setText(content);
		}
		// The confirm button's label doubles as a state flag: its click listener compares the
		// label text to tell the first tap from later taps.
		mTv_exit.setText("以后再说");
		mTv_queding.setText("立即安装");

		String is_force = isForce;
		// isForce "Y" hides the later button and its divider, leaving no dismiss path; any other
		// value wires the later button to dismiss. A null isForce throws NullPointerException
		// here.
		if (is_force.equals("Y")) {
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
				// After a download has started, the label reads "后台下载", and tapping it only
				// dismisses the dialog while the service keeps running.
				if (mTv_queding.getText().toString().equals("后台下载")) {
					dialogexit.dismiss();
				} else {
					// Checks for a running DownAPKService so that a second tap or a second dialog
					// does not start another download; if one is running, a toast reports that a
					// download is in progress.
					if (!isServiceRunning()) {
	        				// Records "isdown" = "Y" before the service starts.
	        				SharedPreUtils.putString("isdown", "Y",
							activity);
	        				Intent intent = new Intent(activity,
							DownAPKService.class);
	        				// Wrapping mHandler in a Messenger lets the service send messages back
	        				// to the caller's Handler across the service boundary.
	        				intent.putExtra("messenger", new Messenger(
							mHandler));
	        				intent.putExtra("apk_url", url);
	        				activity.startService(intent);
	        				// Swaps the release notes for the progress view and hides the later
	        				// button and divider, so only the background-download button remains.
	        				if (mProgress.getVisibility() == View.GONE) {
							mProgress.setVisibility(View.VISIBLE);
							mProgress.animateWave();
	        				}
	        				if (mNeiRong.getVisibility() == View.VISIBLE) {
							mNeiRong.setVisibility(View.GONE);
	        				}
	        				mTv_exit.setVisibility(View.GONE);
	        				mViewById.setVisibility(View.GONE);
	        				mTv_queding.setText("后台下载");
					} else {
	        				ToastUtil.show("下载中请稍后...");
					}
				}
			}
		});
		TextView tv_villageName = (TextView) view
				.findViewById(R.id.tv_villagename);

		tv_villageName.setText(msg);
		WindowManager windowManager = activity.getWindowManager();
		windowManager.getDefaultDisplay();
		// Sizes the dialog window to wrap its content instead of the theme's default width.
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogexit.getWindow().setAttributes(params);
		dialogexit.show();
		// Returns the progress view so the caller can update it from the messages its Handler
		// receives.
		return mProgress;
	}

	/**
	 * Matches running services by the hard-coded fully qualified class name, so the string must
	 * change if DownAPKService is renamed or moved. Passing Integer.MAX_VALUE asks for every
	 * running service.
	 */
	public static boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) AppcationHome.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.sellenex.lfgj.receiver.DownAPKService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Inflates the clear-cart layout, shows it, and returns the root view so the caller can find
	 * and wire its buttons. Outside touch is enabled here and then disabled at the later call, so
	 * only the back key dismisses the dialog.
	 */
	public static View initDialog(Context context, Dialog dialogLogin) {
		dialogLogin.setCanceledOnTouchOutside(true);
		dialogLogin.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.clearshopcartdialog, null);
		view.setBackgroundColor(0x99999999);
		dialogLogin.setContentView(view);

		dialogLogin.getWindow().getAttributes();

		dialogLogin.setCanceledOnTouchOutside(false);
		dialogLogin.show();
		return view;
	}

	/**
	 * 判断某个界面是否在前台
	 *
	 * @param context
	 *            Context
	 * @param className
	 *            界面的类名
	 * @return 是否在前台显示
	 */
	public static boolean isForeground(Context context, String className) {
		// A null context or an empty class name gives false without querying the system.
		if (context == null || TextUtils.isEmpty(className)) {
			return false;
		}

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the top task and compares its top activity's class name exactly, so className
		// must be fully qualified, for example "com.sellenex.lfgj.activity.MainActivity".
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 对状态判断
	 * 
	 * @param json
	 *            字符串
	 * @param context
	 *            上下文
	 * @return
	 */
	public static String judge(String json, Context context) {
		// Returns the "state" field as a string. If the string form cannot be read, it retries the
		// field as an int. If the JSON itself fails to parse, jsonObject stays null and the method
		// returns null.
		JSONObject jsonObject = null;
		String state = null;
		try {
			jsonObject = new JSONObject(json);
			state = jsonObject.getString("state");
		} catch (JSONException e) {
			if (jsonObject != null) {
				try {
					state = String.valueOf(jsonObject.getInt("state"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		// State "5" shows the forced-logout toast and opens LoginActivity from the given context;
		// the state is still returned to the caller.
		if ("5".equals(state)) {
			showToast(context, "你的账号在别处登陆,您被迫下线");
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		return state;
	};

	/**
	 * 提示正确信息
	 *
	 * @param context
	 *            上下文
	 * @param string
	 *            String
	 */
	public static void showToast(Context context, String string) {
		// Uses the custom toast layout, centered with a y offset of -210, which raises it 210
		// pixels above the screen center.
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(string);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, -210);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 提示错误信息
	 *
	 * @param context
	 *            上下文
	 * @param string
	 *            String
	 */
	public static void showMessage(Context context, String string) {
		// Same as showToast, but uses the sign_dialog layout and places it exactly at the center.
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.sign_dialog,
				null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(string);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 弹出对话框
	 * 
	 * @param context
	 * @param message
	 * @param positive
	 * @param negative
	 * @param listener
	 */
	public static void showDialog(Context context, String message,
			String positive, String negative, DialogInterface.OnClickListener listener){
		// Both buttons share one listener, which tells them apart by the which argument:
		// DialogInterface.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2).
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive,
				listener);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative,
				listener);
		alertDialog.show();
	}

	/**
	 * 判断是否登陆了
	 *
	 * @return boolean
	 */
	public static boolean isLogin() {
		// Reads the "mlgj" preferences file and counts the user as logged in when both keys exist,
		// whatever their values.
		SharedPreferences sp = AppcationHome.getContext()
				.getSharedPreferences("mlgj", Context.MODE_PRIVATE);
		if (sp.contains("user_id") && sp.contains("session_rndid")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 清除本地登陆信息
	 *
	 * @param context
	 *            上下文
	 */
	public static void clearValues(Context context) {
		// Wipes every key in "gml_share", including m_id and session_key, which AddHashMap reads.
		// commit() writes synchronously before returning.
		SharedPreferences sp = context.getSharedPreferences("gml_share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 保存数据的方法
	 *
	 */
	public static void saveValue(Context context, String key, Object value,
			int type) {

		SharedPreferences sp = context.getSharedPreferences("gml_share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Type codes: 1 means Integer, 2 String, 3 Boolean. The value must match the code or the
		// cast throws ClassCastException; any other code writes nothing but still commits.
		switch (type) {
		case 1:
			editor.putInt(key, (Integer) value);
			break;
		case 2:
			editor.putString(key, (String) value);
			break;
		case 3:
			editor.putBoolean(key, (Boolean) value);
			break;

		default:
			break;
		}
		editor.commit();
	}

	/**
	 * 保存ID的方法
	 */
	public static void saveValue2(Context context, String key, Object value,
			int type) {

		// Same type codes as saveValue, but writes to the separate "gml_id" file, so getValue2
		// must be used to read these keys back.
		SharedPreferences sp = context.getSharedPreferences("gml_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		switch (type) {
		case 1:
			editor.putInt(key, (Integer) value);
			break;
		case 2:
			editor.putString(key, (String) value);
			break;
		case 3:
			editor.putBoolean(key, (Boolean) value);
			break;

		default:
			break;
		}
		editor.commit();
	}

	/**
	 * 取数据的方法
	 *
	 */
	public static Object getValue(Context context, String key, int type) {
		SharedPreferences sp = context.getSharedPreferences("gml_share",
				Context.MODE_PRIVATE);
		Object object = null;
		// Missing keys give defaults: 0 for type 1, "" for type 2, false for type 3. Any other
		// type code returns null, so for example getValue(ctx, "m_id", 2) with no saved m_id
		// returns "".
		switch (type) {
		case 1:
			object = sp.getInt(key, 0);
			break;
		case 2:
			if (sp.getString(key, "") != null) {
				object = sp.getString(key, "");
			}
			break;
		case 3:
			object = sp.getBoolean(key, false);
			break;

		default:
			break;
		}
		return object;
	}

	/**
	 * 取ID的方法
	 */
	public static Object getValue2(Context context, String key, int type) {
		SharedPreferences sp = context.getSharedPreferences("gml_id",
				Context.MODE_PRIVATE);
		Object object = null;
		// Reads from "gml_id" with the same type codes and defaults as getValue.
		switch (type) {
		case 1:
			object = sp.getInt(key, 0);
			break;
		case 2:
			object = sp.getString(key, "");
			break;
		case 3:
			object = sp.getBoolean(key, false);
			break;

		default:
			break;
		}
		return object;
	}

	/**
	 * 添加公共的请求参数
	 */
	public static void AddHashMap(HashMap<String, String> values) {
		// Puts fixed device parameters into the caller's map, overwriting any entries the caller
		// set under the same keys.
		values.put("did", "2");
		values.put("dkey", "yh_android");
		values.put("dsecret", "YOUR_DSECRET");
		// Login is judged from the "mlgj" file, but m_id and session_key are read from
		// "gml_share"; if those keys are absent there, empty strings are sent.
		if (isLogin()) {
			values.put("m_id",
					getValue(AppcationHome.getContext(), "m_id", 2).toString());
			values.put(
					"session_key",
					getValue(AppcationHome.getContext(), "session_key", 2)
							.toString());
		}
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) AppcationHome
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as the system reports an active network, without consulting that
		// network's connected state.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return true;
		}
		return false;
	}

	/**
	 * xUtils封装
	 *
	 * @param url
	 *            访问接口地址
	 * @param map
	 *            需要传递的参数
	 * @param handler
	 *            UI线程刷新布局
	 * @param code
	 *            标识
	 */
	public static void xutils(String url, final HashMap<String, String> map,
			final Handler handler, final int code) {
		// The lock only covers building the request and storing its handle in httpPost; the
		// listener callbacks run outside it.
		synchronized (AppcationHome.getContext()) {
			// Logs only the parameter names, not their values.
			System.out.println("传递的参数：" + map.keySet().toString());
			httpPost = new GetJSONObjectPostUtil(url, map,
					new GetJsonListener() {
						@Override
						public void onSuccessed(JSONObject result) {
							setReasult(result, handler, code);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							// On failure, builds a synthetic response with state 0 and an error
							// text in return_data and sends it with what = code. The caller
							// therefore handles network errors on the same path as a server-side
							// state 0.
							String obj = "{\"state\":0,\"data_ver\":0,\"ico\":\"success\",\"return_data\":\"网络错误！\"}";
							JSONObject object = null;
							try {
								object = new JSONObject(obj);
								Message message = new Message();
								message.obj = object;
								message.what = code;
								handler.sendMessage(message);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					}).getHttpHandler();
		}
	}

	public static void xutils(final Context context, String url,
			final HashMap<String, String> map, final Handler handler,
			final int code) {
		// Unlike the first variant, this one locks on the given context, and a failure sends the
		// raw message String with what = 1. A caller whose code is 1 must check whether obj is a
		// JSONObject or a String to tell success from failure.
		synchronized (context) {
			httpPost = new GetJSONObjectPostUtil(url, map,
					new GetJsonListener() {
						@Override
						public void onSuccessed(JSONObject result) {
							setReasult(result, handler, code);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);
						}
					}).getHttpHandler();
		}
	}

	/**
	 * xUtils封装
	 *
	 * @param url
	 *            访问接口地址
	 * @param map
	 *            需要传递的参数
	 * @param handler
	 *            UI线程刷新布局
	 * @param code
	 *            标识
	 */
	public static void xutils(String url, final HashMap<String, String> map,
			final Handler handler, final int code, final int arg) {
		synchronized (AppcationHome.getContext()) {
			// Success goes through the four-argument setReasult, which copies arg into arg1 only
			// for state 1; failures send the message String with what = 1.
			httpPost = new GetJSONObjectPostUtil(url, map,
					new GetJsonListener() {
						@Override
						public void onSuccessed(JSONObject result) {
							setReasult(result, handler, code, arg);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);
						}
					}).getHttpHandler();
		}
	}

	/**
	 * xUtils封装上传文件
	 *
	 * @param url
	 *            访问接口地址
	 * @param map
	 *            需要传递的参数
	 * @param handler
	 *            UI线程刷新布局
	 * @param code
	 *            标识
	 */
	public static void xutilFiles(String url, String filepath,
			HashMap<String, String> map, final Handler handler, final int code) {
		synchronized (AppcationHome.getContext()) {
			// Uploads the single file at filepath along with the form fields; results and failures
			// follow the same pattern as xutils(Context, ...).
			GetJSONObjectPostFile getJSONObjectPostFile = new GetJSONObjectPostFile(
					url, map, filepath, new GetJsonListener() {

						@Override
						public void onSuccessed(JSONObject result) {
							setReasult(result, handler, code);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);
						}
					});
			httpPost = getJSONObjectPostFile.getHttpHandler();
		}
	}

	/**
	 * xUtils封装上传文件
	 *
	 * @param url
	 *            访问接口地址
	 * @param map
	 *            需要传递的参数
	 * @param handler
	 *            UI线程刷新布局
	 * @param code
	 *            标识
	 */
	public static void xutilsFiles(String url, List<File> voices,
			List<File> images, List<File> videos, String video_path,
			HashMap<String, String> map, final Handler handler, final int code) {
		synchronized (AppcationHome.getContext()) {
			GetJSONObjectPostFile getJSONObjectPostFile = new GetJSONObjectPostFile(
					url, map, voices, images, videos, video_path,
					new GetJsonListener() {

						@Override
						public void onSuccessed(JSONObject result) {
							// Code -1002 also syncs the repairs cache flag before the normal
							// dispatch. State 1 sets RepairsCache to "Y", clears
							// UpdateRepairsCache and broadcasts "cache" = "success"; any other
							// state sets "N" and broadcasts "cache" = "error" on a different
							// action string. Receivers must therefore register for both actions.
							if (code == -1002) {
								Log.v("TAG", "result==" + result.toString());
								try {
									// getInt throws if state is missing or not numeric; the
									// exception is only logged, and setReasult below still runs.
									String state = "" + result.getInt("state");
									if (state.equals("1")) {// 成功
										SharedPreUtils.putString(
												"RepairsCache", "Y",
												AppcationHome.getContext());
										SharedPreUtils
												.putString(
														"UpdateRepairsCache",
														"",
														AppcationHome
																.getContext());

										Intent intent = new Intent(
												"com.sellenex.application.cache");
										intent.putExtra("cache", "success");
										AppcationHome.getContext()
												.sendBroadcast(intent);
									} else {
										SharedPreUtils.putString(
												"RepairsCache", "N",
												AppcationHome.getContext());
										Intent intent = new Intent(
												"com.sellenex.application.AppcationHome");
										intent.putExtra("cache", "error");
										AppcationHome.getContext()
												.sendBroadcast(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Runs for every code, so the caller's Handler also receives the -1002
							// result.
							setReasult(result, handler, code);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);
						}
					});
			httpPost = getJSONObjectPostFile.getHttpHandler();
		}
	}

	/**
	 * xUtils封装上传文件
	 *
	 * @param url
	 *            访问接口地址
	 * @param map
	 *            需要传递的参数
	 * @param handler
	 *            UI线程刷新布局
	 * @param code
	 *            标识
	 */
	public static void xutilsFiles(Context context, String url,
			List<File> voices, List<File> images, List<File> videos,
			String video_path, HashMap<String, String> map,
			final Handler handler, final int code) {
		synchronized (AppcationHome.getContext()) {
			// Same multi-file upload as the previous overload, but built with
			// GetJSONObjectPostFile3; the lock is on the application context, not the passed one.
			GetJSONObjectPostFile3 getJSONObjectPostFile3 = new GetJSONObjectPostFile3(
					url, map, voices, images, videos, video_path,
					new GetJsonListener() {

						@Override
						public void onSuccessed(JSONObject result) {
							setReasult(result, handler, code);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);
						}
					});
			httpPost = getJSONObjectPostFile3.getHttpHandler();
		}
	}

	/**
	 * xUtils封装上传文件
	 *
	 * @param url
	 *            访问接口地址
	 * @param map
	 *            需要传递的参数
	 * @param handler
	 *            UI线程刷新布局
	 * @param code
	 *            标识
	 */
	public static void xutilsFile(String url, List<File> videos,
			HashMap<String, String> map, final Handler handler, final int code) {
		synchronized (AppcationHome.getContext()) {
			// Uploads a list of video files with the form fields.
			httpPost = new GetJSONObjectPostFile(url, map, videos,
					new GetJsonListener() {

						@Override
						public void onSuccessed(JSONObject result) {
							setReasult(result, handler, code);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);

						}
					}).getHttpHandler();
		}
	}

	/**
	 * xUtils封装上传文件
	 *
	 * @param url
	 *            访问接口地址
	 * @param map
	 *            需要传递的参数
	 * @param handler
	 *            UI线程刷新布局
	 * @param code
	 *            标识
	 */
	public static void xutilsFile1(String url, String code_path,
			List<File> videos, HashMap<String, String> map,
			final Handler handler, final int code) {
		synchronized (AppcationHome.getContext()) {
			// Uploads code_path together with the video list; results go through setReasult with
			// what = code, and failures are sent with what = 1.
			httpPost = new GetJSONObjectPostFile(url, map, code_path, videos,
					new GetJsonListener() {

						@Override
						public void onSuccessed(JSONObject result) {
							setReasult(result, handler, code);
						}

						@Override
						public void onFailed(HttpException error, String msg) {
							Message message = new Message();
							message.obj = msg;
							message.what = 1;
							handler.sendMessage(message);
						}
					}).getHttpHandler();
		}
	}

	/**
	 * 设置返回的结果
	 */
	public static void setReasult(final JSONObject result,
			final Handler handler, final int code) {

		try {
			// state is read as an int and turned into a string, so a JSON value like "1" or 1 both
			// become "1". A missing or non-numeric state is caught at the bottom, and the handler
			// receives nothing.
			String state = "" + result.getInt("state");
			if (state.equals("0")) {// 返回错误
				Message msg = new Message();
				msg.obj = result;
				msg.what = code;
				handler.sendMessage(msg);

			} else if (state.equals("1")) {// 成功
				Message message = new Message();
				message.obj = result;
				message.what = code;
				handler.sendMessage(message);

			} else if (state.equals("5")) {// 账号在别处登陆
				// Forced logout: shows a toast and finishes MainActivity through its static
				// instance. It then clears every pending callback and message on this handler,
				// including earlier results not yet delivered, and after 3000 ms opens
				// LoginActivity.
				Toast.makeText(AppcationHome.getInstance(), "你的账号在别处登陆,您被迫下线",
						Toast.LENGTH_SHORT).show();
				MainActivity.instance.finish();
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(AppcationHome.getInstance(),
								LoginActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// the application context rather than an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppcationHome.getInstance().startActivity(intent);
					}
				}, 3000);

			} else if (state.equals("6")) {

				// For state 6, return_data is only parsed, and no message reaches the handler.
				try {
					JSONObject data_info = result.getJSONObject("return_data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (state.equals("7")) {

				// For state 7, only an empty runnable is posted, and no message reaches the
				// handler.
				handler.postAtTime(new Runnable() {

					@Override
					public void run() {

					}
				}, 3000);

			} else {
				// Any state other than 0 and 1 and the special cases still reaches the handler
				// with what = code, so the caller must inspect state itself.
				Message message = new Message();
				message.obj = result;
				message.what = code;
				handler.sendMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置返回的结果
	 */
	public static void setReasult(final JSONObject result,
			final Handler handler, final int code, final int arg) {

		try {
			String state = "" + result.getInt("state");
			if (state.equals("0")) {// 返回错误
				Message msg = new Message();
				msg.obj = result;
				msg.what = code;
				handler.sendMessage(msg);

			} else if (state.equals("1")) {// 成功
				Message message = new Message();
				message.arg1 = arg;
				message.obj = result;
				message.what = code;
				handler.sendMessage(message);

			} else if (state.equals("5")) {// 账号在别处登陆
				// Forced logout here shows the server's own return_data text, then after 3000 ms
				// opens LoginActivity in a new task and calls exit() on the application. Unlike
				// the three-argument version, this one does not clear the handler's queue.
				showMessage(AppcationHome.getContext(),
						result.getString("return_data"));
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						AppcationHome.getContext().startActivity(
								new Intent(AppcationHome.getContext(),
										LoginActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						AppcationHome.getInstance().exit();
					}
				}, 3000);

			} else if (state.equals("8")) {// 补填姓名

				try {
					// Copies user_info into the "mlgj_cache" file field by field. If a field is
					// missing, the JSONException stops the copy at that point, fields already
					// written stay saved, and the delayed redirect below still runs.
					JSONObject data_info = result.getJSONObject("return_data")
							.getJSONObject("user_info");
					Scache.setString("user_id", data_info.getString("user_id"));
					Scache.setString("session_rndid",
							data_info.getString("session_rndid"));
					Scache.setString("mobile_phone",
							data_info.getString("mobile_phone"));
					Scache.setString("department_id",
							data_info.getString("department_id"));
					Scache.setString("money", data_info.getString("money"));
					Scache.setString("app_avatar_url",
							data_info.getString("app_avatar_url"));
					Scache.setString("avatar", data_info.getString("avatar"));
					Scache.setString("last_login_time",
							data_info.getString("last_login_time"));
					Scache.setString("nick_name",
							data_info.getString("nick_name"));
					Scache.setString("ture_name",
							data_info.getString("ture_name"));
					Scache.setString("sex", data_info.getString("sex"));
					Scache.setString("birthday",
							data_info.getString("birthday"));
					Scache.setString("property_name",
							data_info.getString("property_name"));
					Scache.setString("role_name",
							data_info.getString("role_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// After 3000 ms, prompts the user to complete their profile and opens
				// PersonInformationActivity with flag "1" in a new task.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showMessage(AppcationHome.getContext(), "请补全个人信息");
						AppcationHome.getContext().startActivity(
								new Intent(AppcationHome.getContext(),
										PersonInformationActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
										.putExtra("flag", "1"));
					}
				}, 3000);

			} else if (state.equals("9")) {
				// States 9 and 10 post only empty runnables, and the caller's handler receives no
				// message for them.
				handler.postAtTime(new Runnable() {

					@Override
					public void run() {

					}

				}, 3000);

			} else if (state.equals("10")) {
				handler.postAtTime(new Runnable() {

					@Override
					public void run() {
					}

				}, 3000);

			} else {
				// Remaining states are passed through with what = code but without arg1.
				Message message = new Message();
				message.obj = result;
				message.what = code;
				handler.sendMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
