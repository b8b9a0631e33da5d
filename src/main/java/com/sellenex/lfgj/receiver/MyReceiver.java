/*
 * Handles JPush broadcasts. For a custom message while MainActivity is in front, it requests the
 * pending repair orders and the repair staff, builds a full-screen popup, then fills it with the
 * order whose id came in the push and reads it aloud with MainActivity's speech synthesizer. The
 * accept and dispatch buttons first request a save token; the -10000 reply then sends either an
 * accept request or a dispatch request, depending on flag. Requests and replies meet only through
 * the handler's message codes, and through fields such as orderid5, returnDataBean, return_data,
 * repairdWho and the popup views, which one step sets and a later one reads. For a notification
 * that arrives while the app is in the background, it posts a notification with a sound chosen
 * from the push extras.
 */
package com.sellenex.lfgj.receiver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.LoginActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.adapter.SpinnerAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.RepairdMasterBean;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.entity.WorkerOrderBean;
import com.sellenex.lfgj.httptools.AppcationHome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Only the custom-message branch, for a logged-in user whose message has 1, 2 or 3 in it, puts
	 * a sound into this player. The end of onReceive starts it only when one was created.
	 */
	MediaPlayer player;
	/**
	 * Order id from the latest custom message's extras. The -23 reply matches against it and
	 * acceptOrderXutils sends it; it stays null when the extras JSON has no "id".
	 */
	private  String orderid5 =null;
	/**
	 * Repair staff list from the -28 reply, shown by the dispatch spinner. Spinner position i maps
	 * to return_data.get(i).
	 */
	public List<RepairdMasterBean.ReturnDataBean> return_data
	= new ArrayList<>();

	private  View popView ;
	private ImageView ivPopClose ;
	private TextView textView9,tvVillageName,tvRepairdType,tvAddress,tvMute
			,tvRepairder,tvTime,tvPhone,tvContent,tvAcceptOrder,tvNoAcceptOrder,tvAdmeasureOrder;
	private PopupWindow pop;
	private ImageView iv;
	private Spinner spAttenant;
	private EditText edtRemarks;
	/**
	 * User id of the staff member picked in the dispatch spinner, sent as rep[repair_who] by
	 * allocateXutils.
	 */
	private String repairdWho;
	private static final int PRINT = 0;
	/**
	 * Picks the request that follows a save token: true sends a dispatch, false an accept. Only
	 * the dispatch confirm button sets it, to true.
	 */
	private boolean flag = false;
	/**
	 * Order shown in the popup, chosen in the -23 reply. allocateXutils reads its serving time and
	 * repair id.
	 */
	WorkerOrderBean.ReturnDataBean returnDataBean=null;
	private List<Work> works2 = new ArrayList<>();
	private SharePreferenceUtil Scache = new SharePreferenceUtil(AppcationHome.getInstance(), "mlgj_cache");
	/**
	 * Default preferences that hold the user_id, session_rndid, property_id, community_id, role
	 * and community_name values used to build every request and the popup text.
	 */
	private SharePreferenceUtil SpUtil = new SharePreferenceUtil(AppcationHome.getInstance());

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String jsonstr = bundle.getString("cn.jpush.android.EXTRA");
			Log.d(TAG, bundle.getString("cn.jpush.android.EXTRA")+"fasdfasdf"+bundle.toString());
			JSONObject json = null;
			try {
				json = new JSONObject(jsonstr);
				orderid5 = json.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Popup and speech run only when MainActivity is in the foreground; otherwise the
			// message only selects a sound below.
			boolean foreground = Futil.isForeground(AppcationHome.getInstance(), "com.sellenex.lfgj.activity.MainActivity");
			if(foreground){ //前台运行
				boolean isStart = new SharePreferenceUtil(context).getBoolean("isStart", false);
				// A true "isStart" flag returns from onReceive here, so the sound selection and
				// playback at the end are skipped as well.
				if(isStart) return;
				// Both requests are started before SpeechOrder builds the popup. The -23 reply
				// shows and fills that popup, so SpeechOrder must have run by the time it is
				// handled.
				xutils3();
				xutilsRepairedWho();
				SpeechOrder();
			}

			if(Futil.isLogin()){
				String result = bundle.getString(JPushInterface.EXTRA_MESSAGE);

				// Checks run in order, so the first digit that matches wins: a message "23" has no
				// 1 but has a 2, so it plays the new-order sound.
				if(result.contains("1")){
					player = MediaPlayer.create(context, R.raw.meilin_newmessage);
				}else if(result.contains("2")){
					player = MediaPlayer.create(context, R.raw.meilin_neworder);
				}else if(result.contains("3")){

					player = MediaPlayer.create(context, R.raw.meilin_orderdispatch);
				}
			}

		}else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
			int notifactionId =  bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			boolean foreground = Futil.isForeground(AppcationHome.getInstance(), "com.sellenex.lfgj.activity.MainActivity");

			// In the foreground the system notification is removed and a "worker_push" marker is
			// stored in its place. In the background a sounding notification is posted.
			if(foreground){ //前台运行
				JPushInterface.clearNotificationById(context,notifactionId);
				new SharePreferenceUtil(context).setString("worker_push","worker_push");
			}else { //后台运行
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

				Log.d(TAG, bundle.toString() + "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				Log.d("this is voice", "this is voice0");
				setVoice(bundle, context);

			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String jsonstr = bundle.getString("cn.jpush.android.EXTRA");
			Log.d(TAG, bundle.getString("cn.jpush.android.EXTRA")+"fasdfasdf"+bundle.toString());
			JSONObject json = null;
			String orderid = null;
			try {
				json = new JSONObject(jsonstr);
				orderid = json.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Points the opened intent at MainActivity so resolveActivity can check that the
			// activity exists.
			intent.setClassName("com.sellenex.lfgj", "com.sellenex.lfgj.activity.MainActivity");

			PackageManager pm = context.getPackageManager();
			// Runs only when an order id came and the intent resolves to an activity. The running
			// MainActivity instance is finished before it is started again.
			if(orderid != null && pm.resolveActivity(intent, 0) != null){ //查询是否存在此Activity
				if(MainActivity.instance != null && !(MainActivity.instance.isFinishing())){
					MainActivity.instance.finish();
				}
			}
			// Without an order id nothing is started, so a tap on a notification with no id only
			// logs.
			if(orderid ==null){
				return;
			}
			if(Futil.isLogin()){
				Intent i2 = new Intent(context, MainActivity.class);
				// A receiver context is not an activity, so NEW_TASK is needed to start one.
				// CLEAR_TOP drops any activities above an existing MainActivity.
				i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Log.d("fasdfasdfasdfa  orderid", orderid);
				new SharePreferenceUtil(context).setString("receiverxx","receiver");
				// The order id is both stored in preferences and passed as an extra, so
				// MainActivity can read it either way.
				new SharePreferenceUtil(context).setString("orderid",orderid);
				i2.putExtra("orderid",orderid);
				context.startActivity(i2);
			}else {
				Intent i2 = new Intent(context, LoginActivity.class);
				i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i2);
			}

		} else if (!JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())
				&& JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
		// A player exists only if the custom-message branch created one. It releases itself when
		// playback ends.
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
			// Clears the field so a later broadcast does not start the same, already-released
			// player again.
			player = null;
		}
	}


	/**
	 * Receives every network reply, keyed by msg.what: -23 pending orders, -28 repair staff,
	 * -10000 save token, -40 accept result, -29 dispatch result.
	 */
	private Handler handler = new Handler(){
		@SuppressLint("LongLogTag")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -23){
				JSONObject obj = (JSONObject) msg.obj;
				String jsonstr = msg.obj.toString();
				Log.d("this is orderid3", Futil.judge(jsonstr, AppcationHome.getInstance()));
				// With no pushed order id there is nothing to match, so the popup is not shown.
				if(orderid5 ==null)
				{
					Futil.showToast(AppcationHome.getInstance(),"未获取工单id");
					return;
				}
				if ("1".equals(Futil.judge(jsonstr, AppcationHome.getInstance()))){
					Gson gson = new Gson();
					WorkerOrderBean workerOrderBean = gson.fromJson(jsonstr, WorkerOrderBean.class);
					List<WorkerOrderBean.ReturnDataBean> return_data = workerOrderBean.getReturn_data();

					Log.d("this is orderid    ",orderid5+"shuju size"+return_data.size());
					// Linear search of at most 50 orders (the page size xutils3 asks for) for the
					// pushed id; the first match is kept.
					for (int jj = 0; jj < return_data.size(); jj++) {
						if(orderid5.equals(return_data.get(jj).getRepair_id())){

							Log.d("this is orderid2     ",return_data.get(jj).getRepair_id());
							returnDataBean = return_data.get(jj);
							break;
						}

					}

					// No match means the popup stays hidden and nothing is spoken.
					if(returnDataBean==null) {
						return;
					}
					tvPhone.setText(returnDataBean.getUser_info().getMobile_phone());
					tvVillageName.setText(SpUtil.getString("community_name", ""));
					tvRepairdType.setText(returnDataBean.getParent_class());
					// An empty room address falls back to the position text, and an empty true
					// name falls back to the nick name.
					if("".equals(returnDataBean.getRoom_info().getRoom_address())){
						tvAddress.setText(returnDataBean.getPosition());
					}else {
						tvAddress.setText(returnDataBean.getRoom_info().getRoom_address());
					}
					if("".equals(returnDataBean.getUser_info().getTrue_name())){
						tvRepairder.setText(returnDataBean.getUser_info().getNick_name());
					}else {
						tvRepairder.setText(returnDataBean.getUser_info().getTrue_name());
					}

					tvTime.setText(returnDataBean.getRepair_time());
					String ordertype = null;
					// The label follows the first non-empty media list. For example, no video and
					// one voice clip gives the voice-order label. With no media, the description
					// is shown, or null if there is none.
					if(returnDataBean.getIvv_json().getVideo().size()!=0){
						ordertype = "视频工单";
					}else if(returnDataBean.getIvv_json().getVoice().size()!=0){
						ordertype = "语音工单";
					}else if(returnDataBean.getIvv_json().getImages().size()!=0){
						ordertype = "图片工单";
					}else if(returnDataBean.getDescription()!=null) {
						ordertype = returnDataBean.getDescription();
					}
					tvContent.setText(ordertype);


					Intent i9=new Intent();
					i9.setClassName("com.sellenex.lfgj", "MainActivity");


					// The popup appears before speech starts. The spoken text reads tvAddress,
					// tvRepairder and tvTime, so those must be set above.
					pop.showAtLocation(popView, Gravity.CENTER , 0, 0);
					MainActivity.mSpeechSynthesizer.speak("实时，"+SpUtil.getString("community_name", "")+"小区，您有一条"+returnDataBean.getParent_class()+",工单需要处理，地址，"+tvAddress.getText().toString()+"室，报修人，"+tvRepairder.getText().toString()+",电话，"
							+returnDataBean.getUser_info().getMobile_phone()+"，预约时间，"+tvTime.getText().toString()+",工单内容，"+ordertype);

					// Replaces the accept listener set in SpeechOrder. Once an order is loaded,
					// accept asks for a save token instead of only closing the popup.
					tvAcceptOrder.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
						}
					});
				}

			}else if (msg.what == -10000){
				// Here "state" is read as a string; the token leads to a dispatch or an accept
				// request according to flag.
				JSONObject json = (JSONObject) msg.obj;
				try {
					if(json.getString("state").equals("1"))
					{
						String savetoken = json.getJSONObject("return_data").getString("save_token");
						if (flag) {
							allocateXutils(savetoken);
						}else{
							acceptOrderXutils(savetoken);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (msg.what == -40){
				JSONObject json = (JSONObject) msg.obj;
				try {
					// On a successful accept, shows the server text, stops the speech and closes
					// the popup.
					if(json.getInt("state") == 1){
						String return_data = json.getString("return_data");
						Futil.showToast(AppcationHome.getInstance(), return_data);
						MainActivity.mSpeechSynthesizer.pause();
						pop.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// This check opens a second if chain, so it is tested even after one of the codes
			// above has been handled.
			if(msg.what == -28){
				String jsonStr = msg.obj.toString();
				//state 为 1 表示获取成功
				if(Futil.judge(jsonStr, MainActivity.instance).equals("1")){
					// Replaces the staff list the dispatch spinner shows. A failed reply keeps the
					// old list.
					Gson gson = new Gson();
					RepairdMasterBean repairdMasterBean = gson.fromJson(jsonStr, RepairdMasterBean.class);
					return_data = repairdMasterBean.getReturn_data();

				}

			}else if(msg.what == -29){
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Only a successful dispatch shows a toast; the dialog and popup were already
					// closed when confirm was pressed.
					if(json.getString("state").equals("1")) {

						Futil.showToast(MainActivity.instance,json.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};



	/**
	 * Asks for the repair staff of the saved property and community. The reply arrives as -28.
	 * Without a property id or a network, nothing is sent and the old list stays.
	 */
	private void xutilsRepairedWho() {
		if(!TextUtils.isEmpty(SpUtil.getString("property_id",""))){
			if(Futil.isNetworkConnected()){
				HashMap<String, String> maps = new HashMap<>();
				Encrypt.AddMap(maps, "mlgj_api", "repair", "repair_who",SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
				maps.put("property_id", SpUtil.getString("property_id", ""));
				maps.put("community_id", SpUtil.getString("community_id", ""));
				Futil.xutils(Command.TextUrl, maps, handler, -28);
			}
		}
	}


	/**
	 * Builds the order popup on MainActivity and wires its buttons. Every button stops the speech;
	 * close, skip and (until an order loads) accept also dismiss the popup.
	 */
	private void SpeechOrder() {
		popView = View.inflate(MainActivity.instance,R.layout.speech_order_pop,null);
		tvVillageName = (TextView) popView.findViewById(R.id.tv_village_name);
		tvRepairdType = (TextView) popView.findViewById(R.id.tv_repaird_type); //维修类型
		ivPopClose = (ImageView) popView.findViewById(R.id.iv_pop_close);
		tvAddress = (TextView) popView.findViewById(R.id.tv_address); //地址
		tvRepairder = (TextView) popView.findViewById(R.id.tv_repairder);//报修人
		tvPhone = (TextView) popView.findViewById(R.id.tv_phone);//电话
		tvTime = (TextView) popView.findViewById(R.id.tv_time);//预约时间
		tvContent = (TextView) popView.findViewById(R.id.tv_content);//工单内容
		tvAcceptOrder = (TextView) popView.findViewById(R.id.tv_accept_order);//接单
		tvMute = (TextView) popView.findViewById(R.id.tv_mute);//静音
		tvNoAcceptOrder = (TextView) popView.findViewById(R.id.tv_no_accept_order);//先不接
		tvAdmeasureOrder = (TextView) popView.findViewById(R.id.tv_admeasure_order);

		// Admins get the dispatch button and normal users the accept button. Any other role keeps
		// the layout's default visibility.
		if ("admin".equals(SpUtil.getString("role", ""))) {
			tvAdmeasureOrder.setVisibility(View.VISIBLE);
			tvAcceptOrder.setVisibility(View.GONE);
		}else if("normal".equals(SpUtil.getString("role", ""))) {
			tvAdmeasureOrder.setVisibility(View.GONE);
			tvAcceptOrder.setVisibility(View.VISIBLE);
		}
		tvAdmeasureOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllocateDialog();
				//语音 分配订单

				MainActivity.mSpeechSynthesizer.pause();
			}
		});
		tvMute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mSpeechSynthesizer.pause();
			}
		});
		tvNoAcceptOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mSpeechSynthesizer.pause();

				pop.dismiss();
			}
		});
		tvAcceptOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JPushInterface.onPause(MainActivity.instance);
				MainActivity.mSpeechSynthesizer.pause();

				pop.dismiss();
			}
		});

		DisplayMetrics displayMetrics = MainActivity.instance.getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;

		// Full-screen and not focusable.
		pop=new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,false);
		// ARGB colour with alpha 0xb0 (176 of 255), so the screen behind shows through a dark
		// veil.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		ivPopClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.mSpeechSynthesizer.pause();

				pop.dismiss();
			}
		});

	}



	/**
	 * Requests the first page of pending repair orders for the saved property and community. The
	 * reply is handled as -23; a missing property id or network only shows a toast.
	 */
	public void xutils3() {
		Log.d("property_id     ", SpUtil.getString("property_id", ""));
		if(!TextUtils.isEmpty(SpUtil.getString("property_id",""))){
			if(Futil.isNetworkConnected()){
				System.out.println("请求接口3");
				HashMap<String, String> maps3 = new HashMap<>();
				Encrypt.AddMap(maps3, "mlgj_api", "repair", "repair_work_list",
						SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
				maps3.put("repair[property_id]", SpUtil.getString("property_id", ""));
				maps3.put("repair[community_id]", SpUtil.getString("community_id", ""));
				// Filters to orders in the pending state; start_num 0 with per_pager_nums 50
				// returns at most the first 50.
				maps3.put("repair[repair_status]", "待处理");
				maps3.put("start_num", "0");
				maps3.put("per_pager_nums", "50");

				Futil.xutils(Command.TextUrl, maps3, handler, -23);
			}else {
				ToastUtil.show("无网络");
			}
		}else {
			ToastUtil.show("没有小区id");
		}
	}


	/**
	 * Sends the dispatch with the token, the picked staff id, the shown order and the dialog's
	 * remarks. The reply arrives as -29.
	 */
	private void allocateXutils(String savetoken) {
		if (!TextUtils.isEmpty(SpUtil.getString("property_id", ""))) {
			if (Futil.isNetworkConnected()) {

				HashMap<String, String> allocateWork = new HashMap<>();
				Encrypt.AddMap(allocateWork, "mlgj_api", "repair", "accept",
						SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
				allocateWork.put("rep[property_id]", SpUtil.getString("property_id", ""));
				allocateWork.put("save_token", savetoken);
				allocateWork.put("rep[repair_who]", repairdWho);
				// An empty serving time is sent as the "as soon as possible" text; otherwise the
				// order's own time is sent.
				if (returnDataBean.getServing_time().equals(""))
					allocateWork.put("rep[appointed_time]", "尽快");
				else
					allocateWork.put("rep[appointed_time]", returnDataBean.getServing_time());
				allocateWork.put("rep[repair_id]", returnDataBean.getRepair_id());
				allocateWork.put("rep[remarks]", edtRemarks.getText().toString());
				Futil.xutils(Command.TextUrl, allocateWork, handler, -29);

			}
		}

	}

	/**
	 * Accepts the pushed order by orderid5 with the token; the reply arrives as -40. No property
	 * or network check is made here.
	 */
	private void acceptOrderXutils(String savetoken) {

		HashMap<String, String> allocateWork = new HashMap<>();
		Encrypt.AddMap(allocateWork, "mlgj_api", "repair", "receive",
				SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
		allocateWork.put("save_token", savetoken);
		allocateWork.put("repair_id", orderid5);
		Futil.xutils(Command.TextUrl, allocateWork, handler, -40);
	}




	//分配工单对话框
	private void showAllocateDialog(){
		// The dialog is sized from the screen: on a 1080 by 1920 display it is 864 pixels wide
		// (0.8) and 768 high (0.4).
		final Dialog dialog = new Dialog(MainActivity.instance, R.style.dialog);// 创建自定义样式dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = View.inflate(MainActivity.instance, R.layout.dispatch_work, null);// 加载自定义的布局文件
		iv = (ImageView) view.findViewById(R.id.dispatch_work_iv_cancle);	// 取消
		spAttenant = (Spinner) view.findViewById(R.id.sp_attendant);//选择工作人员
		edtRemarks = (EditText) view.findViewById(R.id.dispatch_work_et_beizhu);//备注
		Button dispatchWorkBtnYes = (Button) view.findViewById(R.id.dispatch_work_btn_yes);//确定
		// 给dialog填充视图
		dialog.setContentView(view);
		//  获得dialog的window窗口

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		// 获得windowManager对象
		WindowManager windowManager =  MainActivity.instance.getWindowManager();
		// 获得屏幕的宽和高
		Display display = windowManager.getDefaultDisplay();
		// 设置dialog的宽度为当前手机屏幕宽度的0.8
		params.width = (int) (display.getWidth() * 0.8);

		// 设置dialog的高度为当前手机屏幕高度的0.4
		params.height = (int)(display.getHeight() * 0.4);
		// 将属性设置给dialog
		dialog.getWindow().setAttributes(params);
		dialog.show();// 显示dialog

		/**
		 * 点击事件
		 */
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});


		// The spinner shows the staff list from the last -28 reply.
		SpinnerAdapter adapter = new SpinnerAdapter(MainActivity.instance, return_data);
		spAttenant.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		//spinnerview的item点击事件
		spAttenant.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				//其中parent是AdapterView类型的，可以是ListView,Spinner,Gallery等
				//view就是Spinner的item降下来后的条目,这里就是TextView
			
				repairdWho=return_data.get(i).getUser_id();
				// A Spinner also reports its first selection when shown, so repairdWho takes the
				// first entry's id before the user picks.
				Log.d("ssssssssss    ", repairdWho + "");
				//其中position是从item0-n的位置
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
// 确定
		dispatchWorkBtnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Futil.isNetworkConnected()) {

					// Closing the dialog and popup here does not clear edtRemarks or
					// returnDataBean, which allocateXutils still reads when the token arrives.
					flag = true;
					Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -10000);
					dialog.dismiss();
					pop.dismiss();

				}
			}
		});

	}



	//打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds a log line per extra: the notification id as an int, the connection flag as a
		// boolean, extras JSON split into one line per key, any other key as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extras string is logged and skipped rather than parsed.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						// For extras {"id":"5"} this appends one line ending in "value: [id - 5]".
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	//send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// When MainActivity is in front, two broadcasts go out. The first carries "extras" only if
		// it parses as a non-empty JSON object.
		if ( MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			if (!TextUtils.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}

		// The second broadcast also copies every entry of the push bundle.
		if (MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			msgIntent.putExtra("extras", extras);
			msgIntent.putExtra("msg", JPushInterface.EXTRA_MSG_ID);
			msgIntent.putExtras(bundle);
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * 推送 设置铃音
	 * @param bundle
	 */
	private void setVoice(Bundle bundle,Context context) {
		// Looks up "voice" in the extras JSON and posts a notification with the matching raw
		// sound. An unknown value posts nothing; bad or missing JSON is caught and only printed.
		int notifactionId =0;
		String string = bundle.getString(JPushInterface.EXTRA_EXTRA);
		notifactionId =  bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		Log.d("this is voice", "this is voice1");
		try {
			JSONObject obj = new JSONObject(string);
			// The "default", "meilin_repair_set" and "meilin_repair_notice" voices always use
			// notification id 1, so each replaces the previous one. The two urgent and normal
			// notice voices use the pushed id.
			if (obj.getString("voice").equals("default")) {
				NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.begin);
				notifyVoice(context, manger, 1, notification, "default");
			}else if (obj.getString("voice").equals("meilin_repair_set")){

				NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_repair_set);
				notifyVoice(context, manger, 1, notification, "meilin_repair_set");
			}else if (obj.getString("voice").equals("meilin_repair_notice")){
				Log.d("this is voice", "this is voice2");

				NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_repair_notice);
				notifyVoice(context, manger, 1, notification, "meilin_repair_notice");
			}else if (obj.getString("voice").equals("meilin_notice_urgent")){

				NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_notice_urgent);
				notifyVoice(context, manger, notifactionId, notification, "meilin_notice_urgent");
			}else if (obj.getString("voice").equals("meilin_notice_nomall")){

				NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification();
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.meilin_notice_nomall);
				notifyVoice(context, manger, notifactionId, notification, "meilin_notice_nomall");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the notification the launcher icon and posts it under the given id.
	 */
	private void notifyVoice(Context context, NotificationManager manger, int id, Notification notification, String voice) {
		notification.icon = R.drawable.ic_launcher;
		// From Android O on, the sound belongs to a channel per voice, for example
		// "voice_default". Creating a channel again with the same id does not change its sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "voice_" + voice;
			NotificationChannel channel = new NotificationChannel(channelId, voice, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(notification.sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			manger.createNotificationChannel(channel);
			// The rebuilt notification carries only the icon and the channel; the channel supplies
			// the sound.
			notification = new Notification.Builder(context, channelId).setSmallIcon(notification.icon).build();
		}
		manger.notify(id, notification);
	}

}
