/*
 * Shows a paged list of door-open records for the signed-in user and the community chosen in
 * CommunityActivity. getData asks for ten records starting at offset start_num. The reply comes
 * back to mHandler as message -168, which appends the records to mFriends and refreshes the
 * adapter. onResume and pull-to-refresh reset the list and load from offset 0, and a scroll that
 * comes to rest on the last item loads the next ten. The flags tag, haveshuju and tagdong are
 * shared by the handler, the scroll listener and getData. They hold back scroll paging while a
 * request is pending and stop it once the server has no more rows.
 */
package com.sellenex.lfgj.lingling.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DialogUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.activity.BaseActivity2;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.DBdao.CommunitDao;
import com.sellenex.lfgj.lingling.adapter.KaiMenJiLuRecyclerViewAdapter;
import com.sellenex.lfgj.lingling.bean.KMJiLu;
import com.sellenex.lfgj.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaiMenJiLuActivity extends BaseActivity2 implements View.OnClickListener {
	private ImageView mBack;
	private ArrayList<KMJiLu> mFriends;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				int what = msg.what;
				switch (what) {
				// This is the reply to getSave's token request. On state "1" the returned
				// save_token is passed to getData; any other state asks for a new token.
				case -10000:
					JSONObject obj1 = (JSONObject) msg.obj;
					try {
						String state = obj1.getString("state");
						if (state.equals("1")) {
							JSONObject return_data = obj1.getJSONObject("return_data");
							String save_token = return_data.getString("save_token");
							getData(save_token);
						} else {
							getSave();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case -168:
					JSONObject obj = (JSONObject) msg.obj;
					// Setting tag back to true re-enables scroll paging now that the reply is in.
					// haveshuju is reset to true here and may be cleared below.
					tag = true;
					haveshuju = true;
					mShuaXin.setRefreshing(false);
					try {
						String state = obj.getString("state");
						if (!TextUtils.isEmpty(state) && state.equals("1")) {
							JSONArray return_data = obj.getJSONArray("return_data");
							if (return_data.length() > 0) {
								if (mmisi.getVisibility() == View.VISIBLE) {
									mmisi.setVisibility(View.GONE);
								}

							} else {
								// An empty page past the first means the last offset went beyond
								// the data. For example, start_num 20 returning nothing steps back
								// to 10, and paging stops.
								if (start_num > 0) {
									start_num = start_num - 10;
									ToastUtil.show("没有更多数据");
									haveshuju = false;
								} else {
									start_num = 0;
								}
							}
							// Each JSON record becomes a KMJiLu appended to mFriends. If a key is
							// missing, getString throws, which skips the remaining records, the
							// adapter refresh and the dialog dismissal.
							for (int i = 0; i < return_data.length(); i++) {
								JSONObject jsonObject = return_data.getJSONObject(i);
								String dp_log_id = jsonObject.getString("dp_log_id");
								String door_eq_id = jsonObject.getString("door_eq_id");
								String open_type = jsonObject.getString("open_type");
								String link_type = jsonObject.getString("link_type");
								String post_time = jsonObject.getString("post_time");
								String door_eq_name = jsonObject.getString("door_eq_name");
								String is_success = jsonObject.getString("is_success");
								KMJiLu qingFriend = new KMJiLu();
								qingFriend.setDoor_eq_id(door_eq_id);
								qingFriend.setDoor_eq_name(door_eq_name);
								qingFriend.setDp_log_id(dp_log_id);
								qingFriend.setIs_success(is_success);
								qingFriend.setLink_type(link_type);
								qingFriend.setOpen_type(open_type);
								qingFriend.setPost_time(post_time);
								mFriends.add(qingFriend);

							}
							mAdapter.notifyDataSetChanged();
							mDialog.dismiss();
						} else {
							haveshuju = false;
							mDialog.dismiss();
							if (mmisi.getVisibility() == View.GONE) {
								mmisi.setVisibility(View.VISIBLE);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				}
			}
		};
	};
	private MyDialog mDialog;
	private LinearLayoutManager mManager;
	private RecyclerView mLookmeList;
	private KaiMenJiLuRecyclerViewAdapter mAdapter;
	/**
	 * This is the offset of the last requested page. It moves in steps of 10 to match
	 * per_pager_nums.
	 */
	private int start_num;
	private boolean tag = true;
	private boolean tagdong = true;
	private boolean haveshuju = true;
	private LinearLayout mmisi;
	private SwipeRefreshLayout mShuaXin;
	private CommunitDao mDao;
	private Context mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_qing_ji_lu);
		mContext = this;
		initView();
		setData();
		setShuaxin();
		// The spinner starts here, but the first load comes from onResume, which always follows
		// onCreate.
		mShuaXin.setRefreshing(true);
	}

	protected void onResume() {
		super.onResume();
		// Clears what an earlier visit loaded, so the list reloads from the first page each time
		// the activity returns to the foreground.
		if (mFriends.size() > 0) {
			mFriends.clear();
			mAdapter.notifyDataSetChanged();
		}
		start_num = 0;
		getData("0");
	}

	private void getSave() {
		String sava = Encrypt.getSaveString();
		Encrypt.GetSaveToken(sava, mHandler, -10000);

	}

	private void setData() {
		mAdapter = new KaiMenJiLuRecyclerViewAdapter(this, mFriends);
		mLookmeList.setAdapter(mAdapter);
		mManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mLookmeList.setLayoutManager(mManager);
	}

	private void setShuaxin() {
		mShuaXin.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// tag false blocks scroll paging until the -168 reply sets it back.
				tag = false;
				haveshuju = true;
				mFriends.clear();
				mAdapter.notifyDataSetChanged();
				start_num = 0;
				getData(String.valueOf(start_num));
			}
		});
		mLookmeList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			// load the next page once the list comes to rest on its last item
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Pages only when the last scroll moved vertically, more data is expected and no
				// page request is pending.
				if (tagdong && haveshuju && tag) {
					// With 10 rows loaded, the last visible position 9 equals size - 1, so
					// start_num goes from 0 to 10 and the next ten are requested.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && mManager.findLastVisibleItemPosition() == mFriends.size() - 1) {
						tag = false;
						start_num = start_num + 10;
						getData(String.valueOf(start_num));
						mShuaXin.setRefreshing(true);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dy == 0) {
					tagdong = false;
				} else {
					tagdong = true;
				}
			}

		});
	}

	public void getData(String startNum) {
		if(Futil.isNetworkConnected()){
			HashMap<String, String> map = new HashMap<String, String>();
			Encrypt.setMap(map, "mlgj_api", "sde", "get_open_log");
			map.put("user_id", SharedPreUtils.getString("user_id", this));
			map.put("community_id", SpUtil.getString("community_id", ""));
			map.put("start_num", startNum);
			map.put("per_pager_nums", "10");
			map.put("session_key", SharedPreUtils.getString("session_rndid", this));
			// Futil.xutils is handed mHandler and -168, so the handler's -168 case parses the
			// reply.
			Futil.xutils(Command.TextUrl, map, mHandler,-168);
		}else{
			ToastUtil.show("请检查网络");
			tag = true;
			mShuaXin.setRefreshing(false);
			haveshuju = false;
			// The caller has already advanced start_num, so without a network it is stepped back
			// 10 and the same page can be requested again.
			if(start_num!=0){
				start_num -= 10;
			}
		}
	}

	private void initView() {
		mDao = new CommunitDao(mContext);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mFriends = new ArrayList<KMJiLu>();
		mDialog = DialogUtils.GetDialog(KaiMenJiLuActivity.this);
		mLookmeList = (RecyclerView) findViewById(R.id.qingqiu_liebiao);
		mmisi = (LinearLayout) findViewById(R.id.ll_misi);
		mShuaXin = (SwipeRefreshLayout) findViewById(R.id.sr_shuxin);
		mShuaXin.setColorSchemeColors(Color.GREEN, Color.RED, Color.BLUE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

}
