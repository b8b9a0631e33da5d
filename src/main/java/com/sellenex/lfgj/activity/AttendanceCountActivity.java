/*
 * Loads today's attendance summary for the saved community. onCreate shows a loading dialog and
 * posts an attendance/count request signed with the stored user id and session. The reply arrives
 * in mHandler as message -18. On success it fills in the date line, the head-count line and a
 * per-employee list; on failure it shows the server's message.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计：当前小区员工今天的签到、签退
 */
public class AttendanceCountActivity extends BaseActivity {
	RelativeLayout header;
	TextView tvDate, tvCount;
	ListView list;

	/**
	 * Overrides dispatchMessage instead of handleMessage, so every message comes here directly;
	 * messages with any what other than -18 are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == -18) {
				dismiss();
				JSONObject json = (JSONObject) msg.obj;
				try {
					// A state of 1 means success; for any other state, return_data holds the error
					// text as a plain string.
					if (json.getInt("state") == 1) {
						JSONObject data = json.getJSONObject("return_data");
						tvDate.setText(data.getString("sign_date") + " " + data.getString("week"));
						tvCount.setText("应到" + data.getString("total") + "人  已签到"
								+ data.getString("sign_in") + "人  迟到" + data.getString("late")
								+ "人  已签退" + data.getString("sign_out") + "人");
						// Each employee becomes a name/on/off map, e.g. an on_time of 08:55 is
						// shown as 签到：08:55.
						ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
						JSONArray info = data.getJSONArray("info");
						for (int i = 0; i < info.length(); i++) {
							JSONObject o = info.getJSONObject(i);
							HashMap<String, String> row = new HashMap<String, String>();
							row.put("name", o.getString("nick_name"));
							row.put("on", "签到：" + o.getString("on_time"));
							row.put("off", "签退：" + o.getString("off_time"));
							rows.add(row);
						}
						// The from-keys and to-ids are matched by position, so both arrays must
						// keep the same length and order.
						list.setAdapter(new SimpleAdapter(AttendanceCountActivity.this, rows,
								R.layout.attendance_count_item, new String[] { "name", "on", "off" },
								new int[] { R.id.attendance_count_item_name, R.id.attendance_count_item_on,
										R.id.attendance_count_item_off }));
					} else {
						ToastUtil.show(json.getString("return_data"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("数据解析失败");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_count_main);
		header = (RelativeLayout) findViewById(R.id.attendance_count_header);
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		setMiddleTextview(header, "考勤统计");
		tvDate = (TextView) findViewById(R.id.attendance_count_date);
		tvCount = (TextView) findViewById(R.id.attendance_count_total);
		list = (ListView) findViewById(R.id.attendance_count_list);

		show("加载中");
		HashMap<String, String> map = new HashMap<String, String>();
		// If a preference is missing, its parameter is sent with a null value.
		Encrypt.AddMap(map, "mlgj_api", "attendance", "count", SpUtil.getString("user_id", null),
				SpUtil.getString("session_rndid", null));
		map.put("community_id", SpUtil.getString("community_id", null));
		Futil.xutils(Command.TextUrl, map, mHandler, -18);
	}
}
