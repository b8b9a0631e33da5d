/*
 * Loads the feedback list and shows it in a list view on the complaint-and-suggestion page.
 * initData sends a request whose filters come from values in shared preferences and sets a click
 * handler. The network result comes back as message -34 on the handler, which parses it, replaces
 * feedback_list and sets a new adapter. If the load fails while no items have been loaded, it
 * shows the no-data text instead. A tapped row opens ComplainInfoActivity with that item attached.
 */
package com.sellenex.lfgj.tabdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.activity.ComplainInfoActivity;
import com.sellenex.lfgj.adapter.ComplainAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.FeedbackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 信息中心 投诉建议页面
 */
public class ComplianPager extends BaseHomeNews {
	private ComplainAdapter adapter;
	/**
	 * Replaced in the handler by the list parsed from the response, so click positions always
	 * index the list last shown.
	 */
	private List<FeedbackBean.ReturnDataBean.FeedbackListBean> feedback_list = new ArrayList<>();
	private ListView lvSimpleList;
	private TextView tvNodatas;
	private ExpandableListView elUnitNumm;

	public ComplianPager(Activity activity,List<FeedbackBean.ReturnDataBean.FeedbackListBean> unit) {
		super(activity,unit);
	}

	@Override
	public View initViews() {
		View view = View.inflate(mActivity, R.layout.layout, null);
		lvSimpleList = (ListView)view.findViewById(R.id.lv_simple_list);
		tvNodatas = (TextView)view.findViewById(R.id.tv_nodatas);
		return view;
	}
	@Override
	public void initData() {
		// Empties any list kept from an earlier load before the new request is sent.
		if(feedback_list.size()>0){
			feedback_list.clear();
		}
		feedbackXutils();
		lvSimpleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The flag extra is false and the entry at the tapped position is attached as a
				// Parcelable under "feedback_list".
				mActivity.startActivity(new Intent(mActivity, ComplainInfoActivity.class).putExtra("flag", false)
						.putExtra("feedback_list", (Parcelable) feedback_list.get(position)));
			}
		});
	}
	
	/**
	 * 投诉建议列表编号
	 */
	private void feedbackXutils() {
		HashMap<String, String> map = new HashMap<>();
		// Adds the service name to the request map through Encrypt.setMap before the session and
		// location fields are added from preferences.
		Encrypt.setMap(map, "mlgj_api", "service", "feedback_list");
		map.put("user_id", SpUtil.getString("user_id", ""));
		map.put("session_key", SpUtil.getString("session_rndid", ""));
		map.put("property_id", SpUtil.getString("property_id", ""));
		map.put("community_id", SpUtil.getString("community_id", ""));
		// The stored tab index picks the reply filter: "0" gives A, "1" gives N, "2" gives Y; any
		// other value leaves is_reply out of the request.
		if (SpUtil.getString("current", "").equals("0")) {
			map.put("is_reply", "A");
		} else if (SpUtil.getString("current", "").equals("1")) {
			map.put("is_reply", "N");
		} else if (SpUtil.getString("current", "").equals("2")) {
			map.put("is_reply", "Y");
		}
		// A "complain" mode sends feed_type 5 and "consult" sends 6; otherwise feed_type is left
		// out.
		if (SpUtil.getString("complainandconsult", "").equals("complain")) {
			map.put("feed_type", "5");
		} else if (SpUtil.getString("complainandconsult", "").equals("consult")) {
			map.put("feed_type", "6");
		}
		// The -34 passed here is the msg.what that handleMessage matches to find this response.
		Futil.xutils(Command.TextUrl, map, handler, -34);
	}
	
	/**
	 * Created with no explicit Looper, so it is bound to the thread that builds the pager, and
	 * responses are handled on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -34:
				String jsonstr = msg.obj.toString();
				// Only a judge result of "1" counts as success; any other result goes to the
				// empty-state branch.
				if (Futil.judge(jsonstr, mActivity).equals("1")) {
					Gson gson = new Gson();
					FeedbackBean feedbackBean = gson.fromJson(jsonstr, FeedbackBean.class);
					feedback_list = feedbackBean.getReturn_data().getFeedback_list();
					adapter = new ComplainAdapter(mActivity, feedback_list);
					lvSimpleList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lvSimpleList.setVisibility(View.VISIBLE);
					tvNodatas.setVisibility(View.GONE);
				}else{
					// On failure the no-data text replaces the list only when nothing is loaded,
					// so rows from an earlier load stay visible.
					if (feedback_list.size() == 0) {
						lvSimpleList.setVisibility(View.GONE);
						tvNodatas.setVisibility(View.VISIBLE);
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
