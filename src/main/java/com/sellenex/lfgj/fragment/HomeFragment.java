/*
 * Builds a home screen that shows three counts (unassigned work orders, today's complaints and
 * today's consultations), an image banner, a grid of tiles that open other activities, and a
 * drop-down list for picking a community. Home data arrives at the handler as message -33, either
 * from a request or from the cached copy under home_data, and is parsed with Gson into HomeBean.
 * onCreateView inflates the layout once and starts the first load. onResume wires the header,
 * pull-to-refresh, the community list and the tile listeners. Picking a community writes its ids
 * to preferences, asks for a save token (-1108), which leads to a server switch (-66), and reloads
 * the home data.
 */
package com.sellenex.lfgj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.transform.ZoomOutSlideTransformer;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellenex.lfgj.ACache;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.AddressListActivity;
import com.sellenex.lfgj.activity.AptitudeActivity;
import com.sellenex.lfgj.activity.AssignWorkActivity;
import com.sellenex.lfgj.activity.AttendanceActivity;
import com.sellenex.lfgj.activity.CallerActivity;
import com.sellenex.lfgj.activity.ComplainActivty;
import com.sellenex.lfgj.activity.FeeScaleActivity;
import com.sellenex.lfgj.activity.InfoNoticeActivity;
import com.sellenex.lfgj.activity.ManagerServiceActivity;
import com.sellenex.lfgj.activity.OwnerAuditActivity;
import com.sellenex.lfgj.activity.ParkingChargeActivity;
import com.sellenex.lfgj.activity.PatrolActivity;
import com.sellenex.lfgj.activity.QingNianHuiActivity;
import com.sellenex.lfgj.activity.RepairsActivity;
import com.sellenex.lfgj.activity.SearchInformationActivity;
import com.sellenex.lfgj.activity.VisitorWalkActivity;
import com.sellenex.lfgj.banner.BannerItem;
import com.sellenex.lfgj.banner.SimpleImageBanner;
import com.sellenex.lfgj.bean.HomeBean;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.CommunityDao;
import com.sellenex.lfgj.dao.NotifyDao;
import com.sellenex.lfgj.entity.Banner;
import com.sellenex.lfgj.entity.Community;
import com.sellenex.lfgj.lingling.activity.LLKActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	LinearLayout touch;
	private RelativeLayout rootView;
	RelativeLayout header;
	Context context;
	private TextView tvZxing; //二维码扫描
	private TextView tvUndistribudOrder;//未分配工单数
	private TextView tvComplain;//今日投诉数
	private TextView tvConsult;//今日咨询数
	View view;
	private SimpleImageBanner mHomeViepager;

	private LinearLayout mPages_layout;
	ListAdapter adapter;
	View views;
	ListView lv;
	/**
	 * Index into Communitys of the last tapped list row, read by the dialog's confirm button; -1
	 * means no row has been tapped yet.
	 */
	int location = -1;
	LinearLayout comm_show;
	CommunityDao Cdao;
	/**
	 * Filled from the local database in onCreateView. The same list instance is handed to each
	 * ListViewAdapter, so clearing and refilling it here changes what the adapter reads.
	 */
	List<Community> Communitys = new ArrayList<Community>();
	NotifyDao Ndao;
	private List<Integer> mImageIdList = new ArrayList<>();
	private List<Integer> mImageIds = new ArrayList<>();
	private List<Banner> advs;

	private List<Banner> images = new ArrayList<>();
	private List<View> dots = new ArrayList<>();
	private ACache aCache;
	/**
	 * Set by pull-to-refresh and by a community switch, and cleared once its reply is cached.
	 */
	private boolean flag = false;
	private Activity mActivity;
    private RelativeLayout rlAddressBook;
    private LinearLayout llInfoNotice;
	PullToRefreshScrollView pull;
	Intent intent;
	private boolean isDrag;
	
	/**
	 * Runs again each time the fragment's view is recreated, so each step here has to tolerate
	 * repeats on the same fragment instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both branches leave exactly three ids in mImageIds; the clear stops the list from
		// growing by three on every call.
		if (mImageIds.size()>0){
			mImageIds.clear();
			mImageIds.add(R.drawable.icon_111);
			mImageIds.add(R.drawable.icon_444);
			mImageIds.add(R.drawable.icon_555);
		}else {
			mImageIds.add(R.drawable.icon_111);
			mImageIds.add(R.drawable.icon_444);
			mImageIds.add(R.drawable.icon_555);
		}

		mActivity = getActivity();
		aCache = ACache.get(getActivity());

		advs = new ArrayList<Banner>();

		// The view is kept in a field and inflated only once, so finding the children, adding
		// their listeners and making the first token request also happen only once per fragment
		// instance.
		if (view == null) {
			
			// The reply comes back to the handler as -1108. On success it triggers SwitchCommunity
			// with the community ids already stored in preferences.
			Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -1108);
			
			view = mInflater.inflate(R.layout.home_fragment_main, container, false);
			rootView = (RelativeLayout) view.findViewById(R.id.rl_rootview);
			mHomeViepager = (SimpleImageBanner) view.findViewById(R.id.vp_homeviewpager);
			tvZxing = (TextView) view.findViewById(R.id.tv_zxing);
			rlAddressBook = (RelativeLayout) view.findViewById(R.id.rl_address_book);
			tvUndistribudOrder = (TextView) view.findViewById(R.id.tv_undistributed_order);
			tvComplain = (TextView) view.findViewById(R.id.tv_complain_today);
			tvConsult = (TextView) view.findViewById(R.id.tv_consult_today);
			llInfoNotice = (LinearLayout) view.findViewById(R.id.home_fragment_lil2);

			view.findViewById(R.id.rl_manager_service).setOnClickListener(this);
			llInfoNotice.setOnClickListener(this);
			tvZxing.setOnClickListener(this);
			
			
			
		}

		// The kept view may still be attached to the container from an earlier call. Android
		// rejects a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		// A request goes out only when online and nothing is cached. Otherwise an empty -33 makes
		// the handler render the cached copy. Offline with no cache, only a toast is shown.
		if (Futil.isNetworkConnected()) {
			if (aCache == null || aCache.getAsString("home_data") == null) {
				HomeDataXuitls();
			} else {
				handler.sendEmptyMessage(-33);
			}
		} else {
			if (aCache == null || aCache.getAsString("home_data") == null) {
				Futil.showToast(context, "网络异常");
				
			} else {
				handler.sendEmptyMessage(-33);
			}
		}
		// The DAOs are created after the load is scheduled. A -33 message is handled later on the
		// main looper, so the list is filled before the handler runs.
		Ndao = new NotifyDao(activity);
		Cdao = new CommunityDao(activity);
		try {
			Communitys.clear();
			Communitys.addAll(Cdao.queryAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return view;
	}

	//更新首页数据接口
	private void HomeDataXuitls(){
		HashMap<String, String> maps = new HashMap<>();
		Encrypt.AddMap(maps,"mlgj_api","service","home",SpUtil.getString("user_id",""),SpUtil.getString("session_rndid",""));
		maps.put("property_id",SpUtil.getString("property_id",""));
		maps.put("community_id",SpUtil.getString("community_id",""));
		Futil.xutils(Command.TextUrl, maps, handler, -33);

	}
	/**
	 * Handles three reply codes: -33 for home data, -1108 for the save token and -66 for the
	 * community switch result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String jsonStr;
			if (msg.what == -33) {
				// flag is true only after a pull or a switch. In that case the fresh reply always
				// overwrites home_data. Otherwise a cached copy wins over msg.obj. The empty -33
				// sent from onCreateView carries no obj, so this branch depends on home_data being
				// present; onCreateView only sends it when it is.
				if (flag) {
					jsonStr = msg.obj.toString();
					aCache.put("home_data", jsonStr, 172800);//缓存两天
					flag = false;
				} else {
					if (aCache.getAsString("home_data") == null) {
						jsonStr = msg.obj.toString();
					}else{
						jsonStr = aCache.getAsString("home_data");
					}
				}
				// Parsing goes ahead only when Futil.judge returns "1". In either outcome the
				// pull-to-refresh spinner is stopped.
				String data_json = Futil.judge(jsonStr,context);
				if (data_json.equals("1")) {
					// On the non-refresh path the reply is cached, for 172800 seconds (48 × 3600,
					// two days), only once judge has accepted it and only if no copy exists yet.
					if (aCache.getAsString("home_data") == null) {
						aCache.put("home_data", jsonStr, 172800);
					}
					Gson gson = new Gson();
					HomeBean homeBean = gson.fromJson(jsonStr, HomeBean.class);
					// The three counts are kept in preferences as strings as well as shown in the
					// three text views.
					SpUtil.setString("repair_nums",""+homeBean.getReturn_data().getRepari_data().getRepair_nums());
					SpUtil.setString("complaint_nums",""+homeBean.getReturn_data().getRepari_data().getComplaint_nums());
					SpUtil.setString("feedback_nums",""+homeBean.getReturn_data().getRepari_data().getFeedback_nums());
					tvUndistribudOrder.setText(""+homeBean.getReturn_data().getRepari_data().getRepair_nums());
					tvComplain.setText(""+homeBean.getReturn_data().getRepari_data().getComplaint_nums());
					tvConsult.setText(""+homeBean.getReturn_data().getRepari_data().getFeedback_nums());
					List<HomeBean.ReturnDataBean.AdListBean> ad_list = homeBean.getReturn_data().getAd_list();
					ArrayList<BannerItem> list = new ArrayList<>();
					for (int i = 0; i < ad_list.size(); i++) {
						BannerItem item = new BannerItem();
						item.imgUrl = ad_list.get(i).getImg_url();
						item.title = ad_list.get(i).getAd_name();
						list.add(item);
					}
					// The banner is reconfigured only when there is at least one advert. With an
					// empty ad_list the banner keeps whatever it showed before.
					if (list.size()>0) {
						sib_simple_usage(list);
					}

					pull.onRefreshComplete();
				}else{
					pull.onRefreshComplete();
					Futil.showToast(context,"数据异常");
				}
			}else if (msg.what == -1108){
				// A save_token is read only when state is 1. Any exception from a missing key or a
				// bad cast is swallowed, so a malformed reply leaves the community unswitched
				// without notice.
				JSONObject json = (JSONObject) msg.obj;
				try {
					int state = json.getInt("state");
					if(state == 1){
						String savetoken =json.getJSONObject("return_data").getString("save_token");
						SwitchCommunity(savetoken);
					}
				} catch (Exception e) {
				}

			}else if(msg.what==-66){
				JSONObject json = (JSONObject) msg.obj;
				Log.d("this is switch",""+json);

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Sends the user/change_mycommunity request with the stored community and property ids and the
	 * given token, provided the device is online and a community id is stored. Otherwise nothing
	 * is sent.
	 */
	private void SwitchCommunity(String savetoken){
		if (Futil.isNetworkConnected()) {
			HashMap<String, String> maps = new HashMap<>();
			Encrypt.AddMap(maps, "mlgj_api", "user", "change_mycommunity", SpUtil.getString("user_id", ""), SpUtil.getString("session_rndid", ""));
			if (!"".equals(SpUtil.getString("community_id", "")) && !"".equals(SpUtil.getString("community_id", ""))) {
				maps.put("community_id", SpUtil.getString("community_id", ""));
				maps.put("property_id", SpUtil.getString("property_id", ""));
				maps.put("save_token",savetoken);
				Futil.xutils(Command.TextUrl, maps,  handler, -66);
			}
		}
	}

	/**
	 * Each call gives the banner a new source list and restarts scrolling. The item click listener
	 * does nothing.
	 */
	private void sib_simple_usage(ArrayList<BannerItem> list) {
		//可点击实例
		mHomeViepager.setSelectAnimClass(ZoomInEnter.class)
				.setSource(list)
				.setTransformerClass(ZoomOutSlideTransformer.class)
				.startScroll();
		mHomeViepager.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
			}
		});
	}

	/**
	 * setupview, setHeader and setListener all run on every resume. They rebuild the adapter and
	 * the dialog view and reset every listener, and all of them rely on view having been inflated
	 * in onCreateView.
	 */
	@Override
	public void onResume() {
		setupview(view);
		setHeader();
		setListener();
		super.onResume();
	}

	/**
	 * Also sets context, which the handler's toasts and the list adapter use.
	 */
	public void setupview(View view) {

		// 头部
		context = getActivity();
		
		header = (RelativeLayout) view.findViewById(R.id.home_fragment_lil1);

		pull = (PullToRefreshScrollView) view.findViewById(R.id.home_fragment_pull);
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Setting flag makes the handler overwrite home_data with this reply instead of
				// preferring the cached copy.
				flag = true;
				HomeDataXuitls();
			}

		});
		// This dialog view carries the cancel and confirm buttons that onClick handles. It is
		// inflated again on each resume.
		views = mInflater.inflate(R.layout.dialog_cancle, null);
		views.findViewById(R.id.dialog_cancle).setOnClickListener(this);
		views.findViewById(R.id.dialog_yes).setOnClickListener(this);

		lv = (ListView) view.findViewById(R.id.list);
		comm_show = (LinearLayout) view.findViewById(R.id.comm_show);
		touch = (LinearLayout) view.findViewById(R.id.touch);

		adapter = new ListViewAdapter(Communitys);
		 lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The popup is built with views on the first tap only. Later taps show the
				// existing menuWindow, and isShow records which of the two cases applies.
				if (isShow) {
					menuWindow.show();
				} else {
					showPopwindow(views);
					isShow = true;
				}
				// Stored after the popup is shown. The confirm button is pressed later, so it sees
				// this position.
				location = position;
			}
		});

		 touch.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			// Tapping the overlay only closes an open list and restores the arrow icon and the
			// host's main_lil bar. When the list is closed, tapping does nothing.
			if (comm_show.isShown()) {
				setMiddleImage(header, R.drawable.xia);
				HomeFragment.this.activity.main_lil.setVisibility(View.VISIBLE);
				comm_show.setVisibility(View.GONE);
			}
		  }
    	});
	}

	public void setHeader() {
		// Falls back to "管家" when no community name has been saved yet.
		setMiddleTextview(header, SpUtil.getString("community_name", "管家"));
		// Toggles the community list. Opening it hides the host activity's main_lil and sets the
		// arrow to shang; closing it reverses both.
		setMiddleLinLayout(header, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!comm_show.isShown()) {
					setMiddleImage(header, R.drawable.shang);
					HomeFragment.this.activity.main_lil.setVisibility(View.GONE);
					comm_show.setVisibility(View.VISIBLE);
				} else {
					setMiddleImage(header, R.drawable.xia);
					HomeFragment.this.activity.main_lil.setVisibility(View.VISIBLE);
					comm_show.setVisibility(View.GONE);
				}
			}
		}, true);
		// The header's right icon opens VisitorWalkActivity, while the tvZxing view opens
		// LLKActivity through onClick.
		setRightImageView(header, R.drawable.icon_n_02zxing_1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, VisitorWalkActivity.class));//点击二维码扫描，跳转到游客流线界面
			}
		}, true);
	}

	public void setListener() {
		rlAddressBook.setOnClickListener(this);
		// 考勤
		view.findViewById(R.id.home_fragment_rel_kaoq).setOnClickListener(this);
		// 保修
		view.findViewById(R.id.home_fragment_rel_baos).setOnClickListener(this);
		// 巡查
		view.findViewById(R.id.home_fragment_rel_xunc).setOnClickListener(this);
		// 公单
		view.findViewById(R.id.home_fragment_rel_gongd).setOnClickListener(this);
		// 查询
		view.findViewById(R.id.home_fragment_rel_chax).setOnClickListener(this);
		// 派工
		view.findViewById(R.id.home_fragment_rel_paig).setOnClickListener(this);
		// 抄表
		view.findViewById(R.id.home_fragment_rel_chaob).setOnClickListener(this);
		// 服务
		view.findViewById(R.id.home_fragment_rel_fuw).setOnClickListener(this);
		// 访客
		view.findViewById(R.id.home_fragment_rel_fangk).setOnClickListener(this);

		view.findViewById(R.id.home_fragment_lil3).setOnClickListener(this);
		// 投诉
		view.findViewById(R.id.toushu).setOnClickListener(this);
		// 咨询
		view.findViewById(R.id.zixun).setOnClickListener(this);
		view.findViewById(R.id.rl_owner_audit).setOnClickListener(this);
		view.findViewById(R.id.rl_work_paring_charge).setOnClickListener(this);
		view.findViewById(R.id.rl_fee_scale).setOnClickListener(this);
		
	}

	/**
	 * Shared click handler for the tiles, the header widgets and the dialog buttons, chosen by
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_fee_scale:
			Intent intent_fees = new Intent(activity, FeeScaleActivity.class);
			activity.startActivity(intent_fees);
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
			// If no row has been tapped since the fragment was created, location is still -1, so
			// the user is asked to choose again.
			if (location == -1) {
				ToastUtil.show("请重新选择");
				return;
			}
			// A community without a property or community id is not saved and no switch is made.
			Community chosen = Communitys.get(location);
			if (chosen.getProperty_id() == null || chosen.getProperty_id().isEmpty() || chosen.getCommunity_id() == null || chosen.getCommunity_id().isEmpty()){
				Futil.showToast(context,"此小区暂未开通");
				return;
			}
			// The chosen community is written to preferences.
			SpUtil.setString("community_id", Communitys.get(location).getCommunity_id());
			SpUtil.setString("community_name", Communitys.get(location).getCommunity_name());
			SpUtil.setString("property_id", Communitys.get(location).getProperty_id());
			SpUtil.setString("property_name", Communitys.get(location).getProperty_full_name());
			Log.d("this is propertyid",SpUtil.getString("property_id",""));

			if (comm_show.isShown()) {
				setMiddleImage(header, R.drawable.xia);
				HomeFragment.this.activity.main_lil.setVisibility(View.VISIBLE);
				comm_show.setVisibility(View.GONE);
			}
			ToastUtil.show("切换成功");
			// Example: picking row 2 saves that row's ids, the token reply (-1108) sends
			// change_mycommunity with them, and HomeDataXuitls fetches the home data for the same
			// ids.
			Encrypt.GetSaveToken(SpUtil.getString("user_id", ""), handler, -1108);
			setMiddleTextview(header, SpUtil.getString("community_name", "美邻管家"));
			// flag is set just before the reload so its reply replaces the cached home data, which
			// still belongs to the previous community.
			flag = true;
			HomeDataXuitls();
			break;
			//二维码扫描对应的监听
			case R.id.tv_zxing:
				Intent intent = new Intent();
				intent.setClass(activity, LLKActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Launched through the host activity with request code 1, so any result goes to
				// that activity's onActivityResult rather than this fragment's.
				activity.startActivityForResult(intent, 1);
				break;
		case R.id.home_fragment_rel_kaoq:
			Intent intent1 = new Intent(activity, AttendanceActivity.class);
			activity.startActivity(intent1);
			break;
		case R.id.home_fragment_rel_baos:
			Intent intents = new Intent(activity, RepairsActivity.class);
		    // Passes a boolean extra named flag set to true to RepairsActivity.
		    intents.putExtra("flag", true);
			activity.startActivity(intents);
			break;
		case R.id.home_fragment_rel_gongd:
			// Asks the host activity to select the section tied to mian_lil2 instead of starting a
			// new activity.
			activity.selFragment(R.id.mian_lil2);
			break;
		case R.id.rl_address_book:

			startActivity(new Intent(context, AddressListActivity.class));

			break;
		case R.id.rl_manager_service:
			//管家服务
			Intent intent2 = new Intent(activity, ManagerServiceActivity.class);
			activity.startActivity(intent2);
			break;
		case R.id.rl_owner_audit:
			//业主审核
			Intent intent3 = new Intent(activity, OwnerAuditActivity.class);
			activity.startActivity(intent3);
			break;
		case R.id.rl_work_paring_charge:
			//停车收费
			Intent intent4 = new Intent(activity, ParkingChargeActivity.class);
			activity.startActivity(intent4);
			break;
		case R.id.home_fragment_lil2:
			//通住信息
			startActivity(new Intent(context, InfoNoticeActivity.class));
			break;
		case R.id.home_fragment_lil3:
			activity.selFragment(R.id.mian_lil2);
			// After switching to the mian_lil2 section, a broadcast with action
			// com.sellenex.application.AppcationHome and location 0 goes out for any registered
			// receiver.
			Intent intent2_8 = new Intent("com.sellenex.application.AppcationHome");
			intent2_8.putExtra("location", 0);
			activity.sendBroadcast(intent2_8);
			break;
		case R.id.toushu:
			// Complaints and consultations open the same ComplainActivty. The preference value
			// complain or consult written first tells it which mode to use.
			SpUtil.setString("complainandconsult", "complain");
			startActivity(new Intent(context, ComplainActivty.class));
			break;
		case R.id.zixun:
			SpUtil.setString("complainandconsult", "consult");
			startActivity(new Intent(context, ComplainActivty.class));
			break;
		case R.id.home_fragment_rel_xunc:
			Intent intent9 = new Intent(activity, PatrolActivity.class);
			activity.startActivity(intent9);
			break;
		case R.id.home_fragment_rel_chax:
			Intent intent10 = new Intent(activity, SearchInformationActivity.class);
			activity.startActivity(intent10);
			break;
		case R.id.home_fragment_rel_paig:
			Intent intent5 = new Intent(activity, AssignWorkActivity.class);
			activity.startActivity(intent5);
			break;
		case R.id.home_fragment_rel_chaob:
			Intent intent6 = new Intent(activity, AptitudeActivity.class);
			activity.startActivity(intent6);
			break;
		case R.id.home_fragment_rel_fuw:
			Intent intent7 = new Intent(activity, QingNianHuiActivity.class);
			activity.startActivity(intent7);
			break;
		case R.id.home_fragment_rel_fangk:
			Intent intent8 = new Intent(activity, CallerActivity.class);
			activity.startActivity(intent8);
			break;
		default:
			break;
		}
	}

	/**
	 * False until the first row tap builds the popup, and stays true afterwards.
	 */
	boolean isShow;

	/**
	 * Shows one row per community name. It reads the list it was given directly, so a count always
	 * matches that list's current size.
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
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(context).inflate(R.layout.comm_item, null);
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
	
}
