/*
 * Lists stored notification messages and fetches more from the server into a local database.
 * onCreate loads all saved rows into the adapter, then a background thread requests the first ten
 * messages. Each reply is parsed on mHandler, messages whose msg_id is not yet stored are added,
 * and the list is reloaded from the database. Pulling up fetches the next page of ten using the
 * starts counter; pulling down only ends the refresh animation. Tapping an item marks it read in
 * the database and opens the detail screen.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.adapter.NotifyAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.NotifyDao;
import com.sellenex.lfgj.entity.Notify;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *消息通知的全部信息列表
 * */

public class NotifyActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	PullToRefreshListView lvNotify;

	NotifyAdapter adapter;

	LinkedList<Notify> notifys;

	NotifyThread thread;
	NotifyThread Lastthread;

	RelativeLayout header;

	NotifyDao Ndao;
	
	/**
	 * 1 means the back arrow just closes; 0 routes to the login or main screen; any other value
	 * makes back do nothing.
	 */
	int flag = 0;

	Intent intent;

	/**
	 * Page counter for pull-up loads; start_num is starts times 10.
	 */
	int starts = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_main);
		Ndao = NotifyDao.getInstance(this);

		flag = getIntent().getIntExtra("flag", 0);

		header = (RelativeLayout) findViewById(R.id.information_notify_header);
		lvNotify = (PullToRefreshListView) findViewById(R.id.information_notify_list);
		lvNotify.setOnItemClickListener(this);

		setHeader();
		initList();
		thread = new NotifyThread();
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initList() {
		try {
			// The list starts from what the database already holds, so saved messages show before
			// any network reply.
			notifys = new LinkedList<Notify>(Ndao.queryAll());
			adapter = new NotifyAdapter(notifys, this, Scache);
			lvNotify.setMode(PullToRefreshBase.Mode.BOTH);
			lvNotify.setOnRefreshListener(new Rsfresh());
			lvNotify.setAdapter(adapter);
			// NotifyThread loads page 0, so the first pull-up asks for page 1.
			starts = 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void setHeader() {
		setMiddleTextview(header, "消息通知");
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (flag == 1)
				{
					finish();
				}else if (flag == 0) {
					if (TextUtils.isEmpty(SpUtil.getString("UserInfo", null))) {
						intent = new Intent(NotifyActivity.this,
								LoginActivity.class);
					} else {
						intent = new Intent(NotifyActivity.this,
								MainActivity.class);
					}
					startActivity(intent);
					finish();
				}
			}
		}, true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			// The code treats the click position as one greater than the index in notifys, hence
			// arg2 - 1.
			Notify no = notifys.get(arg2 - 1);
			// Removing and re-adding the same item at its index refreshes its row once it is
			// marked read. The database update runs before the re-add, so a later reload from the
			// table keeps it read.
			adapter.reMove(no);
			no.setReaded("1");
			Ndao.update(no);
			adapter.addOne(arg2 - 1, no);
			Intent intent = new Intent(NotifyActivity.this,
					NotifyInformationActivity.class);
			intent.putExtra("notify", no);
			startActivity(intent);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -13:
				JSONObject object = (JSONObject) msg.obj;
				try {
					// Each parsed message starts unread with readed "0". A message already stored
					// is not added again, so its stored read mark is not reset.
					if (object.getInt("state") == 1) {
						JSONArray returnData = object
								.getJSONArray("return_data");
						for (int i = 0; i < returnData.length(); i++) {
							JSONObject data = returnData.getJSONObject(i);
							Notify no = new Notify();
							no.setMsg_id(data.getString("msg_id"));
							no.setMsg_name(data.getString("msg_name"));
							no.setMsg_content(data.getString("msg_content"));
							no.setPost_time(data.getString("post_time"));
							no.setHits(data.getString("hits"));
							no.setReaded("0");

							// An empty table skips the duplicate scan; otherwise IsAdd compares
							// msg_id against every stored row.
							if (Ndao.queryAll().size() == 0) {
								Ndao.add(no);
							} else {
								if (IsAdd(Ndao.queryAll(), no)) {
									Ndao.add(no);
								}
							}
						}
						// The adapter is reloaded with the whole table, not just the new page.
						adapter.addAllClear(Ndao.queryAll());
					} else {
						// The toast shows the server's error text, and return skips the break.
						ToastUtil.show(object.getString("return_data"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}

				break;
			// Sent by both pull handlers to stop the refresh indicator.
			case 2:
				lvNotify.onRefreshComplete();
				break;
			case 0:
				ToastUtil.show("无网络，请检查手机网络...");
				break;
			case 1:
				ToastUtil.show("服务器繁忙，请稍候重试...");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns false if any stored notify has the same msg_id as no, else true; an empty list gives
	 * true. Example: with stored ids 5 and 7, a notify with id 7 gives false.
	 */
	public boolean IsAdd(List<Notify> nts, Notify no) {
		boolean flag = true;

		for (int i = 0; i < nts.size(); i++) {
			if (nts.get(i).getMsg_id().equals(no.getMsg_id())) {
				flag = false;
			}
		}
		return flag;
	}

	class NotifyThread extends Thread {

		@Override
		public void run() {
			if (!Futil.isNetworkConnected()) {
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			} else {

				HashMap<String, String> map = new HashMap<String, String>();
				Encrypt.setMap(map, "mlgj_api", "user", "msg");
				map.put("user_id", SpUtil.getString("user_id", null));
				map.put("session_key", SpUtil.getString("session_rndid", null));
				// The first load always asks for ten messages from offset 0.
				map.put("start_num", "" + 0);
				map.put("per_pager_nums", "10");
				Futil.xutils(Command.TextUrl, map, mHandler, -13);
				super.run();
			}
		}
	}

	class NotifyLastThread extends Thread {
		@Override
		public void run() {
			if (!Futil.isNetworkConnected()) {
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				Encrypt.setMap(map, "mlgj_api", "user", "msg");
				map.put("user_id", SpUtil.getString("user_id", null));
				map.put("session_key", SpUtil.getString("session_rndid", null));
				// Example: starts 1 sends start_num 10, then starts becomes 2, so the next pull-up
				// sends 20. starts rises after each request is sent, whatever the reply.
				map.put("start_num", "" + starts * 10);
				map.put("per_pager_nums", "10");
				Futil.xutils(Command.TextUrl, map, mHandler, -13);
				starts++;
				super.run();
			}
		}
	}

	private class Rsfresh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// No reload happens on pull-down; it only ends the refresh.
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The refresh indicator is closed right away, before the page request returns.
			NotifyLastThread tt = new NotifyLastThread();
			tt.start();
			mHandler.sendEmptyMessage(2);
		}
	}
}
