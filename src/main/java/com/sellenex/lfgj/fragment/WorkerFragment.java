/*
 * Drives a worker's home screen: it builds the view once, opens other activities from its tiles,
 * lets the user pick a community from a locally stored list, and toggles a working state. A single
 * handler is the hub, because each network or token call posts its reply to it under a negative
 * message code. Message 1 is a five-second loop that restarts the shared location client and asks
 * for a save token; the reply to that token uploads the last stored coordinates. Most server calls
 * fetch a token with Encrypt.GetSaveToken first and send the real request only from the handler
 * branch for that code. Preferences in SpUtil hold the chosen community and property ids, which
 * later requests read back.
 */
package com.sellenex.lfgj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.AddressListActivity;
import com.sellenex.lfgj.activity.AttendanceActivity;
import com.sellenex.lfgj.activity.CallerActivity;
import com.sellenex.lfgj.activity.FeeScaleActivity;
import com.sellenex.lfgj.activity.ParkingChargeActivity;
import com.sellenex.lfgj.activity.RepairsActivity;
import com.sellenex.lfgj.activity.VisitorWalkActivity;
import com.sellenex.lfgj.bean.HomeBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.CommunityDao;
import com.sellenex.lfgj.dao.NotifyDao;
import com.sellenex.lfgj.entity.Community;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.lingling.activity.LLKActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private ImageView imageView;
	private TextView tv_zxing, tv_repaird, tv_animation, tvWorking;
	/**
	 * Static, so every instance shares it; true means working, with the animation running and the
	 * button reading "收工". The toggle button flips it, and the -1101 reply reads it to pick the
	 * state it sends.
	 */
	public static boolean flag = true;
	private ImageView headerviewRightTextview = null;
	// header
	private RelativeLayout header;
	private ImageView headerviewLeftImageview1, headerviewLeftImageview;
	private LinearLayout headerviewMiddleLil1;
	private TextView headerviewMiddleTextview;
	private ImageView headerviewMiddleIv;
	// 显示小区的list
	private ListView view_list;
	private Context mContext;
	private LocationClient client;
	private MyLocationListener locationListener;
	// 接收广播
	private BaiduMapReceiver receiver;
	public AppcationHome myapp;
	private RelativeLayout rel1;
	private RelativeLayout rel3;
	private LinearLayout touch;
	// 弹窗文件
	private View views;
	// 抢单动画
	private Animation operatingAnim;
	private CommunityDao Cdao;
	private NotifyDao Ndao;
	/**
	 * This is the same list instance that ListViewAdapter holds, so refilling it in place changes
	 * what the list shows.
	 */
	List<Community> Communitys = new ArrayList<Community>();
	private ListAdapter adapter;
	private TextView tv_time;
	/**
	 * Index into Communitys of the last tapped row; it stays -1 until a row is tapped, and the
	 * confirm button refuses to switch while it is -1.
	 */
	private int location = -1;
	/**
	 * Set to "biaozhi" by the toggle button and cleared once a change_state request has gone out,
	 * so only a token reply that follows a tap sends a state change.
	 */
	private String biaozhi = null;
	/**
	 * Text of the last accepted location fix; PositionXutils uploads nothing while either value is
	 * still null.
	 */
	private String lat = null;
	private String lng = null;
	private LinearLayout comm_show;
	/**
	 * False until the first popup has been built; later row taps show the existing menuWindow
	 * instead of building a new one.
	 */
	private boolean isShow;
	private TextView tv_order_count;
	private TextView tv_order_price;
	private RelativeLayout rlFeeScale;
	private RelativeLayout rlManagerService;
	private RelativeLayout rlWorkParingCharge;
	private RelativeLayout rlOwnerAudit;

	/**
	 * Runs on every view creation, but the layout is inflated and its listeners wired only while
	 * view is null, so a fragment that comes back reuses the cached view. Location setup, the
	 * first tick, loading the DAO list and the home-data request run on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		myapp = AppcationHome.getInstance();
		initLocation();
		// Starts the location/upload loop; each message 1 queues the next one 5000 ms later.
		handler.sendEmptyMessageDelayed(1, 5000);
		Ndao = new NotifyDao(activity);
		Cdao = new CommunityDao(activity);
		try {
			// Clearing and refilling keeps the adapter's list instance. A SQLException leaves the
			// list empty, because the clear has already happened.
			Communitys.clear();
			Communitys.addAll(Cdao.queryAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		HomeDataXuitls();
		if (view == null) {
			// Token request under -1108; its reply calls SwitchCommunity, which sends the stored
			// community and property ids to the server.
			Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler,
					-1108);
			view = inflater.inflate(R.layout.fragment_worker, container, false);
			header = (RelativeLayout) view
					.findViewById(R.id.home_fragment_lil1);
			comm_show = (LinearLayout) view.findViewById(R.id.comm_show);
			rel1 = (RelativeLayout) view.findViewById(R.id.rel1);
			tv_order_count = (TextView) view
					.findViewById(R.id.tv_order_count);
			tv_order_price = (TextView) view
					.findViewById(R.id.tv_order_price);
			headerviewLeftImageview = (ImageView) view
					.findViewById(R.id.headerview_left_imageview);
			headerviewLeftImageview1 = (ImageView) view
					.findViewById(R.id.headerview_left_imageview1);
			headerviewMiddleLil1 = (LinearLayout) view
					.findViewById(R.id.headerview_middle_lil1);
			headerviewMiddleTextview = (TextView) view
					.findViewById(R.id.headerview_middle_textview);
			headerviewMiddleIv = (ImageView) view
					.findViewById(R.id.headerview_middle_iv);
			view.findViewById(R.id.home_fragment_rel_gongd).setOnClickListener(
					this);
			view.findViewById(R.id.home_fragment_rel_kaoq).setOnClickListener(
					this);
			view.findViewById(R.id.home_fragment_rel_baos).setOnClickListener(
					this);
			view.findViewById(R.id.rl_address_book).setOnClickListener(
					this);
			rlManagerService = (RelativeLayout) view.findViewById(R.id.rl_manager_service);
			rlOwnerAudit = (RelativeLayout) view.findViewById(R.id.rl_owner_audit);
			rlWorkParingCharge = (RelativeLayout) view.findViewById(R.id.rl_work_paring_charge);
			rlFeeScale = (RelativeLayout) view.findViewById(R.id.rl_fee_scale);
			rlFeeScale.setOnClickListener(this);
			rlManagerService.setOnClickListener(this);
			rlWorkParingCharge.setOnClickListener(this);
			rlOwnerAudit.setOnClickListener(this);
			rel3 = (RelativeLayout) view.findViewById(R.id.rel3);
			view_list = (ListView) view.findViewById(R.id.list);
			touch = (LinearLayout) view.findViewById(R.id.touch);
			imageView = (ImageView) view.findViewById(R.id.imageView);
			tvWorking = (TextView) view.findViewById(R.id.tv_working);
			headerviewRightTextview = (ImageView) view
					.findViewById(R.id.headerview_right_textview);
			tv_zxing = (TextView) view.findViewById(R.id.tv_zxing);
			tv_repaird = (TextView) view.findViewById(R.id.tv_repaird);
			tv_animation = (TextView) view.findViewById(R.id.tv_animation);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			// The pattern gives the year, month and day plus the full weekday name in the default
			// locale.
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
			String str = format.format(date);
			tv_time.setText(str);
			adapter = new ListViewAdapter(Communitys);
			view_list.setAdapter(adapter);
			view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The first tap builds the confirm popup from views; later taps show it again.
					// The position is stored either way, so dialog_yes reads the tapped row.
					if (isShow) {
						menuWindow.show();
					} else {
						showPopwindow(views);
						isShow = true;
					}
					location = position;

				}
			});
			touch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Collapses the community list only while it is shown, and brings back the
					// host's bottom bar main_lil.
					if (comm_show.isShown()) {
						setMiddleImage(header, R.drawable.xia);
						activity.main_lil.setVisibility(View.VISIBLE);
						comm_show.setVisibility(View.GONE);
					}
				}
			});
			tv_zxing.setOnClickListener(this);
			tv_repaird.setOnClickListener(this);
			tvWorking.setOnClickListener(this);
		}
		// The confirm dialog is inflated outside the null check, so every call to onCreateView
		// rebinds its two buttons to this fragment.
		views = mInflater.inflate(R.layout.dialog_cancle, null);
		views.findViewById(R.id.dialog_cancle).setOnClickListener(this);
		views.findViewById(R.id.dialog_yes).setOnClickListener(this);

		return view;
	}

	/**
	 * Called from onResume. The title comes from the stored community_name, defaulting to "管家".
	 * Tapping the title toggles between the community list and main_lil, and swaps the arrow image
	 * to match.
	 */
	public void setHeader() {
		setMiddleTextview(header,
				SpUtil.getString("community_name", "管家"));
		setMiddleLinLayout(header, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!comm_show.isShown()) {
					setMiddleImage(header, R.drawable.shang);
					activity.main_lil.setVisibility(View.GONE);
					comm_show.setVisibility(View.VISIBLE);
				} else {
					setMiddleImage(header, R.drawable.xia);
					activity.main_lil.setVisibility(View.VISIBLE);
					comm_show.setVisibility(View.GONE);
				}
			}
		}, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		setHeader();
	}

	/**
	 * Puts the screen in the working state each time the activity is created: the rotation runs,
	 * the button reads "收工" and flag is set to true, whatever value the static flag held before.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		operatingAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.accept_order_animation);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			imageView.startAnimation(operatingAnim);
			tvWorking.setBackgroundResource(R.drawable.friocn_1x13);
			tvWorking.setText("收工");
			flag = true;
		}
	}

	/**
	 * Dispatches on the id of the tapped view. Dialog, list and toggle clicks change state here;
	 * the other cases only start activities.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_fee_scale:
			Intent intent = new Intent(activity, FeeScaleActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.dialog_cancle:
			if (menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			break;
		case R.id.dialog_yes:
			if (menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			// -1 means no row has been tapped since the view was created.
			if (location == -1) {
				ToastUtil.show("请重新选择");
				return;
			} else {
				// A community without a property or community id is not saved and no switch is made.
				Community chosen = Communitys.get(location);
				if (chosen.getProperty_id() == null || chosen.getProperty_id().isEmpty()
						|| chosen.getCommunity_id() == null || chosen.getCommunity_id().isEmpty()) {
					Futil.showToast(getActivity(), "此小区暂未开通");
					return;
				}
				// Writes the four preference keys together. HomeDataXuitls and SwitchCommunity
				// later read community_id and property_id from here.
				SpUtil.setString("community_id", Communitys.get(location)
						.getCommunity_id());
				SpUtil.setString("community_name", Communitys.get(location)
						.getCommunity_name());
				SpUtil.setString("property_id", Communitys.get(location)
						.getProperty_id());
				SpUtil.setString("property_name", Communitys.get(location)
						.getProperty_full_name());
				Log.d("this is propertyid",
						SpUtil.getString("property_id", ""));
				if (comm_show.isShown()) {
					setMiddleImage(header, R.drawable.xia);
					activity.main_lil.setVisibility(View.VISIBLE);
					comm_show.setVisibility(View.GONE);
				}
				ToastUtil.show("切换成功");
				// A fresh -1108 token makes the handler send change_mycommunity for the ids just
				// stored.
				Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler,
						-1108);
				setMiddleTextview(
						header,
						SpUtil.getString("community_name", "美邻管家"));

			}
			break;
		case R.id.tv_zxing:
			// 扫描二维码
			Intent intent2 = new Intent();
			// Started for result with request code 1 through the host activity, so the result goes
			// to the activity and not to this fragment.
			intent2.setClass(activity, CallerActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(intent2, 1);
			break;
		case R.id.tv_repaird:
			// 我就要报修
			Intent intent4 = new Intent(activity, RepairsActivity.class);
			intent4.putExtra("flag", true);
			activity.startActivity(intent4);
			break;

		case R.id.tv_working:
			// Marks the coming -1101 reply as caused by a tap, so the handler sends exactly one
			// change_state for it.
			biaozhi = "biaozhi";
			// Going from idle to working. The token is requested before flag becomes true, but the
			// reply arrives through the handler later and so reads true, then sends "繁忙".
			if (!flag) {
				// 网络获取设置开关
				if (Futil.isNetworkConnected()) {
					Encrypt.GetSaveToken(SpUtil.getString("user_id", ""),
							handler, -1101);
				}
				flag = true;
				SpUtil.setBoolean("isStart", true);
				imageView.startAnimation(operatingAnim);
				tvWorking.setBackgroundResource(R.drawable.friocn_1x13);
				tvWorking.setText("收工");
				// Restarts the loop that stopping removed.
				handler.sendEmptyMessageDelayed(1, 5000);
			} else {
				// Going from working to idle. flag is false before the new token reply arrives, so
				// the handler sends "空闲". Example: tapping while working sets flag to false and
				// biaozhi to "biaozhi", and the reply then sends "空闲" and clears biaozhi.
				flag = false;
				SpUtil.setBoolean("isStart", false);
				tvWorking.setText("开工");
				imageView.clearAnimation();
				tvWorking.setBackgroundResource(R.drawable.friocn_1x05);
				// Stops the tick and drops any queued token reply; a fresh token then tells the
				// server "空闲".
				handler.removeMessages(1);
				handler.removeMessages(-10000);
				handler.removeMessages(-1101);
				if (Futil.isNetworkConnected()) {
					Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -1101);
				}
			}
			break;

		case R.id.home_fragment_rel_kaoq:
			// 考勤
			Intent intent3 = new Intent(activity, AttendanceActivity.class);
			activity.startActivity(intent3);
			break;

		case R.id.home_fragment_rel_baos:
			// 报事
			Intent intent1 = new Intent(activity, RepairsActivity.class);
			intent1.putExtra("flag", true);
			activity.startActivity(intent1);
			break;

		case R.id.home_fragment_rel_gongd:
			// 执行任务
			activity.selFragment(R.id.mian_lil2);
			break;

		case R.id.rl_address_book:
			startActivity(new Intent(activity, AddressListActivity.class));
			break;

		case R.id.rl_manager_service:
			Intent intentWalk = new Intent(activity, VisitorWalkActivity.class);
			activity.startActivity(intentWalk);
			break;
		case R.id.rl_owner_audit:
			Intent intentLL = new Intent(activity, LLKActivity.class);
			activity.startActivity(intentLL);
			break;
		case R.id.rl_work_paring_charge:
			Intent intentParking = new Intent(activity, ParkingChargeActivity.class);
			activity.startActivity(intentParking);
			break;
		default:

			break;
		}

	}

	/**
	 * Sends change_state with the given state text and a token taken from a -1101 reply. Nothing
	 * is sent while offline, and the -39 reply is only logged.
	 */
	private void changeStateXutils(String state, String savetoken) {
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			Encrypt.AddMap(maps, "mlgj_api", "user", "change_state",
					SpUtil.getString("user_id", ""),
					SpUtil.getString("session_rndid", ""));
			maps.put("state", state);
			maps.put("save_token", savetoken);
			Futil.xutils(Command.TextUrl, maps, handler, -39);
		}
	}

	/**
	 * Each null check keeps a repeat call to onCreateView from registering the receiver or the
	 * listener a second time. The client comes from the application singleton, so it is shared
	 * with the rest of the app.
	 */
	public void initLocation() {
		if (receiver == null) {
			receiver = new BaiduMapReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("permission check error");
			filter.addAction("network error");
			filter.addAction("error_code");
			mContext.registerReceiver(receiver, filter);
		}
		client = myapp.client;
		if (locationListener == null) {
			locationListener = new MyLocationListener();
			client.registerLocationListener(locationListener);
		}

	}

	/**
	 * Stores coordinates only for location types 61, 66 and 161, and stops the client after such a
	 * fix; the next tick starts it again. Any other type leaves the previous coordinates in place.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			int errorcode = location.getLocType();
			if (errorcode == 61 || errorcode == 66 || errorcode == 161) {
				lat = "" + location.getLatitude();
				lng = "" + location.getLongitude();
				client.stop();
			}
		}
	}

	/**
	 * Requests service/home for the stored property and community ids; its -33 reply stores three
	 * counters in preferences.
	 */
	private void HomeDataXuitls() {
		HashMap<String, String> maps = new HashMap<String, String>();
		Encrypt.AddMap(maps, "mlgj_api", "service", "home",
				SpUtil.getString("user_id", ""),
				SpUtil.getString("session_rndid", ""));
		maps.put("property_id", SpUtil.getString("property_id", ""));
		maps.put("community_id", SpUtil.getString("community_id", ""));
		Futil.xutils(Command.TextUrl, maps, handler, -33);
	}

	// 上传位置
	private void PositionXutils(String savetoken) {
		// A skipped upload still uses up the token fetched for this tick. The -38 reply fills the
		// order count and price labels.
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			Encrypt.AddMap(maps, "mlgj_api", "user", "refresh_position",
					SpUtil.getString("user_id", ""),
					SpUtil.getString("session_rndid", ""));
			if (lat != null && lng != null) {
				maps.put("subd[lat]", "" + lat);
				maps.put("subd[lng]", "" + lng);
				maps.put("save_token", savetoken);
				Futil.xutils(Command.TextUrl, maps, handler, -38);
			}
		}
	}

	/**
	 * Routes by msg.what. Negative codes carry a JSONObject reply in msg.obj, except -33, which
	 * reads the reply as text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// One tick: restart location, queue the next tick, then fetch a token under -10000 for
			// the position upload. Once removeMessages(1) has run, the chain stops at this point.
			if (msg.what == 1) {
				client.start();
				handler.sendEmptyMessageDelayed(1, 5000);
				if (Futil.isNetworkConnected()) {
					Encrypt.GetSaveToken(SpUtil.getString("user_id", ""),
							handler, -10000);
				}
			} else if (msg.what == -10000) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					// state is compared as a string here. For an org.json object, getString turns
					// a numeric 1 into "1", so both forms pass.
					if (json.getString("state").equals("1")) {
						JSONObject return_data = json
								.getJSONObject("return_data");
						String savetoken = return_data.getString("save_token");
						PositionXutils(savetoken);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -38) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					// Shows total_nums and total_cost from the position-upload reply as they
					// arrive, with no formatting.
					if (json.getInt("state") == 1) {
						JSONObject return_data = json
								.getJSONObject("return_data");
						String total_nums = return_data.getString("total_nums");
						String total_cost = return_data.getString("total_cost");
						tv_order_count.setText(total_nums);
						tv_order_price.setText(total_cost);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -39) {// 切换工作状态的返回
				// The state-change reply is logged; reading state only raises a logged
				// JSONException if the field is missing.
				JSONObject json = (JSONObject) msg.obj;
				Log.d("this is change state", json.toString());
				try {
					json.getInt("state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -1101) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getInt("state") == 1) {
						JSONObject json1 = json.getJSONObject("return_data");
						String savetoken = json1.getString("save_token");
						// biaozhi is cleared after sending, so a later -1101 reply with no new tap
						// sends nothing. When state is not 1, biaozhi stays set.
						if (flag == true && "biaozhi".equals(biaozhi)) {
							changeStateXutils("繁忙", savetoken);
							biaozhi = null;
						} else if (flag == false && "biaozhi".equals(biaozhi)) {
							changeStateXutils("空闲", savetoken);
							biaozhi = null;
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (msg.what == -1108) {
				// Token reply for a community switch. Any exception here, including a missing
				// field, is swallowed without logging.
				JSONObject json = (JSONObject) msg.obj;
				try {
					if (json.getInt("state") == 1) {
						JSONObject json1 = json.getJSONObject("return_data");
						String savetoken = json1.getString("save_token");
						SwitchCommunity(savetoken);
					}
				} catch (Exception e) {
				}
			} else if (msg.what == -66) {
				JSONObject json = (JSONObject) msg.obj;
				Log.d("this is switch", "" + json);
			} else if (msg.what == -33) {
				// Futil.judge returns "1" on success. Gson then maps the text into HomeBean, and
				// the repair, complaint and feedback counts are stored as strings.
				String str = msg.obj.toString();
				String ret = Futil.judge(str, getActivity());
				if (ret.equals("1")) {
					Gson mGson = new Gson();
					HomeBean mHomeBean = mGson.fromJson(str, HomeBean.class);
					SpUtil.setString(
							"repair_nums",
							""
									+ mHomeBean.getReturn_data()
											.getRepari_data().getRepair_nums());
					SpUtil.setString(
							"complaint_nums",
							""
									+ mHomeBean.getReturn_data()
											.getRepari_data()
											.getComplaint_nums());
					SpUtil.setString(
							"feedback_nums",
							""
									+ mHomeBean.getReturn_data()
											.getRepari_data().getFeedback_nums());
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Shows a toast for each of the three actions registered in initLocation; the filter keeps
	 * other actions from reaching it.
	 */
	private class BaiduMapReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("permission check error")) {
				Toast.makeText(context, "百度地图key有问题，请检查..", Toast.LENGTH_SHORT)
						.show();
			} else if (action.equals("network error")) {
				Toast.makeText(context, "网络有问题，请稍后重试！", Toast.LENGTH_SHORT)
						.show();
			} else if (action.equals("error_code")) {
				Toast.makeText(context, "网络有问题，请稍后重试！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sends change_mycommunity only while online and with a non-empty stored community_id; the -66
	 * reply is only logged.
	 */
	private void SwitchCommunity(String savetoken) {
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<String, String>();
			Encrypt.AddMap(maps, "mlgj_api", "user", "change_mycommunity",
					SpUtil.getString("user_id", ""),
					SpUtil.getString("session_rndid", ""));
			if (!"".equals(SpUtil.getString("community_id", ""))
					&& !"".equals(SpUtil.getString("community_id", ""))) {
				maps.put("community_id", SpUtil.getString("community_id", ""));
				maps.put("property_id", SpUtil.getString("property_id", ""));
				maps.put("save_token", savetoken);
				Futil.xutils(Command.TextUrl, maps, handler, -66);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The listener is detached and set to null, so a later initLocation registers a fresh one
		// on the shared client.
		mContext.unregisterReceiver(receiver);
		if (client != null && locationListener != null) {
			client.unregisterLocationListener(locationListener);
			locationListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Holds a reference to Communitys, not a copy; an item's id is simply its position.
	 */
	public class ListViewAdapter extends BaseAdapter {
		List<Community> list;

		public ListViewAdapter(List<Community> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			// A new row inflates comm_item and caches its text view in the tag, and a recycled row
			// reuses that holder.
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.comm_item, null);
				hoder.xiaoqu = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			hoder.xiaoqu.setText(list.get(position).getCommunity_name());

			return convertView;
		}

		class ViewHoder {
			TextView xiaoqu;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the loop and any pending position token. Only onCreateView or the toggle button
		// queue message 1 again; onResume does not.
		handler.removeMessages(1);
		handler.removeMessages(-10000);
	}

}
