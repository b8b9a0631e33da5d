/*
 * Shows the attendance screen, where the user signs in (on work) and signs out (off work), and
 * sends those requests through Futil.xutils. A button click starts xutils1 or xutils2. Each one
 * calls getSave_Token when no save_token is cached, or else sends the request with coordinates
 * read from SpUtil. Replies come back on mHandler as what -15 or -16, and token replies as -2.
 * flag records which request was started, so a newly issued token replays that same request.
 * Successful replies cache info, address and Kqtime in Scache, and onCreate uses them to redraw
 * the result when the formatted Kqtime matches Encrypt.timestr.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.DateUtils;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends BaseActivity implements View.OnClickListener {
	TextView tvQiandao1, tvQiandao2;
	TextView tvQiantui1, tvQiantui2;
	TextView tvxingqi;
	TextView tvriqi;
	TextView tvonwork_time;
	TextView tvoffwork_time;
	RelativeLayout header;
	Button btnQiandao;
	Button btnQiantui;
	Button btnPerson;
	Intent intent;
	ImageView ivQiandao;
	ImageView ivQiantui;
	/**
	 * 0 until a button is clicked, then 1 after a sign-in click and 2 after a sign-out click. The
	 * -2 branch reads it to decide which request to resend.
	 */
	int flag = 0;
	/**
	 * Overrides dispatchMessage, so each message reaches this code directly. what 1 is reported as
	 * a server failure. For -2, -15 and -16, msg.obj is cast to JSONObject.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				dismiss();
				ToastUtil.show("服务器繁忙，请稍候重试...");
			} else if (msg.what == -2) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// State 1 carries a new save_token. It is cached before the replay so that
					// xutils1 or xutils2 finds it non-empty and sends the real request instead of
					// asking for a token again.
					int state = jsonObject.getInt("state");
					if (state == 1) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("return_data");
						Scache.setString("save_token",
								jsonObject2.getString("save_token"));
						// With flag 0, nothing is replayed.
						if (flag == 1) {
							xutils1();
						} else if (flag == 2) {
							xutils2();
						}

					} else {
						// Any other state closes the dialog and reports the failure.
						dismiss();
						ToastUtil.show("服务器繁忙，请稍候重试...");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -15) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					int state = jsonObject.getInt("state");
					if (state == 1) {
						dismiss();
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("return_data");
						// Sign-out clicks compare this stored onwork value with "Y", so sign-out
						// is allowed only after a reply that carries "Y".
						Scache.setString("onwork",
								jsonObject2.getString("onwork"));
						Scache.setString("qdaddress",
								jsonObject2.getString("address"));
						Scache.setString("qdinfo", jsonObject2.getString("info"));
						// Stamps the success time; onCreate formats it to decide whether the
						// cached results still apply.
						Scache.setLong("Kqtime", System.currentTimeMillis());
						tvQiandao1.setVisibility(View.VISIBLE);
						tvQiandao2.setVisibility(View.VISIBLE);
						btnQiandao.setVisibility(View.GONE);
						tvQiandao1.setText(jsonObject2.getString("info"));
						tvQiandao2.setText(jsonObject2.getString("address"));
						ivQiandao.setImageResource(R.drawable.kq_1x03);
						ToastUtil.show(jsonObject2.getString("info"));
					} else if (state == 4) {
						getSave_Token(mHandler);
					} else {
						error(jsonObject.getString("return_data"), mHandler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == -16) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					int state = jsonObject.getInt("state");
					if (state == 1) {
						dismiss();
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("return_data");
						Scache.setString("offwork",
								jsonObject2.getString("offwork"));
						Scache.setString("qtaddress",
								jsonObject2.getString("address"));
						Scache.setString("qtinfo", jsonObject2.getString("info"));
						// Sign-out refreshes the same Kqtime stamp, so both cached results stay
						// tied to the latest success.
						Scache.setLong("Kqtime", System.currentTimeMillis());
						tvQiantui1.setVisibility(View.VISIBLE);
						tvQiantui2.setVisibility(View.VISIBLE);
						btnQiantui.setVisibility(View.GONE);
						tvQiantui1.setText(jsonObject2.getString("info"));
						tvQiantui2.setText(jsonObject2.getString("address"));
						ivQiantui.setImageResource(R.drawable.kq_1x07);
						ToastUtil.show(jsonObject2.getString("info"));

					} else if (state == 4) {
						getSave_Token(mHandler);
					} else {
						error(jsonObject.getString("return_data"), mHandler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_main);
		header = (RelativeLayout) findViewById(R.id.attendance_main_header);
		setheader();
		tvQiandao1 = (TextView) findViewById(R.id.attendance_main_tv_qiandao_time);
		tvQiandao2 = (TextView) findViewById(R.id.attendance_main_tv_qiandao_address);
		tvQiantui1 = (TextView) findViewById(R.id.attendance_main_tv_qiantui_time);
		tvQiantui2 = (TextView) findViewById(R.id.attendance_main_tv_qiantui_address);
		tvxingqi = (TextView) findViewById(R.id.attendance_main_xingqi);
		tvriqi = (TextView) findViewById(R.id.attendance_main_riqi);
		btnQiandao = (Button) findViewById(R.id.attendance_main_btn_qiandao);
		btnQiantui = (Button) findViewById(R.id.attendance_main_btn_qiantui);
		btnPerson = (Button) findViewById(R.id.attendance_btn_person);

		ivQiandao = (ImageView) findViewById(R.id.attendance_main_iv_qiandao);
		ivQiantui = (ImageView) findViewById(R.id.attendance_main_iv_qiantui);

		tvonwork_time = (TextView) findViewById(R.id.attendance_main_onwork_time);
		tvoffwork_time = (TextView) findViewById(R.id.attendance_main_offwork_time);

		btnQiandao.setOnClickListener(this);
		btnQiantui.setOnClickListener(this);
		btnPerson.setOnClickListener(this);

		// If Kqtime was never stored, the current time is used as the default before formatting.
		Date DTime = new Date(Scache.getLong("Kqtime",
				System.currentTimeMillis()));
		String dtime = Encrypt.formatter.format(DTime);
		if (dtime.equals(Encrypt.timestr)) {
			if (Scache.getString("onwork", "N").equals("Y")) {
				tvQiandao1.setVisibility(View.VISIBLE);
				tvQiandao2.setVisibility(View.VISIBLE);
				btnQiandao.setVisibility(View.GONE);
				ivQiandao.setImageResource(R.drawable.kq_1x03);
				tvQiandao1.setText(Scache.getString("qdinfo", null));
				tvQiandao2.setText(Scache.getString("qdaddress", null));
			}
			if (Scache.getString("offwork", "N").equals("Y")) {
				tvQiantui1.setVisibility(View.VISIBLE);
				tvQiantui2.setVisibility(View.VISIBLE);
				btnQiantui.setVisibility(View.GONE);
				ivQiantui.setImageResource(R.drawable.kq_1x07);
				tvQiantui1.setText(Scache.getString("qtinfo", null));
				tvQiantui2.setText(Scache.getString("qtaddress", null));
			}
		} else {
			// On a non-matching date, both flags reset to "N". Sign-in clicks are then accepted
			// again, and sign-out clicks report not signed in.
			Scache.setString("onwork", "N");
			Scache.setString("offwork", "N");
		}

		// Expects StringData to contain a '/': the part before it is shown as the date and the
		// part after it as the weekday.
		String[] split = DateUtils.StringData().split("/");

		tvriqi.setText(split[0]);
		tvxingqi.setText(split[1]);
		// Inserts a colon after two characters, e.g. the default "0900" becomes "09:00" and "1830"
		// becomes "18:30".
		tvonwork_time.setText(Stringinsert(
				Scache.getString("onwork_time", "0900"), ":", 2));
		tvoffwork_time.setText(Stringinsert(
				Scache.getString("offwork_time", "1830"), ":", 2));
	}

	public void setheader() {
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
		setMiddleTextview(header, "考勤");
		setRightTextView(header, "考勤统计", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				intent = new Intent(AttendanceActivity.this,
						AttendanceCountActivity.class);
				startActivity(intent);
			}
		}, true);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.attendance_main_btn_qiandao:
			// Sign-in proceeds only while onwork is "N"; otherwise the click does nothing.
			if (Scache.getString("onwork", "N").equals("N")) {
				dialog.setPVisibility(View.VISIBLE);
				dialog.setIVisibility(View.INVISIBLE);
				dialog.setDText("签到中");
				dialog.show();
				xutils1();
				flag = 1;
			}
			break;
		case R.id.attendance_main_btn_qiantui:
			if (Scache.getString("onwork", "N").equals("Y")) {
				dialog.setPVisibility(View.VISIBLE);
				dialog.setIVisibility(View.INVISIBLE);
				dialog.setDText("签退中");
				dialog.show();
				xutils2();
				flag = 2;
			} else {
				ToastUtil.show("未签到");
			}
			break;

		case R.id.attendance_btn_person:
			intent = new Intent(AttendanceActivity.this,
					PersonCountActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the sign-in request (sign_type ON). With a network and an empty token, it fetches a
	 * token instead; that reply, what -2, replays the request through flag. Otherwise it fills the
	 * map through Encrypt.AddMap with user_id and session_rndid, adds the token and lng/lat, and
	 * expects what -15. Without a network, it closes the dialog and shows a toast.
	 */
	public void xutils1() {
		if (Futil.isNetworkConnected()) {
			if (TextUtils.isEmpty(Scache.getString("save_token", ""))) {
				getSave_Token(mHandler);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				Encrypt.AddMap(map, "mlgj_api", "attendance", "sign_on",
						SpUtil.getString("user_id", null),
						SpUtil.getString("session_rndid", null));
				map.put("save_token", Scache.getString("save_token", ""));
				map.put("sign[lng]", SpUtil.getString("lng", null));
				map.put("sign[lat]", SpUtil.getString("lat", null));
				map.put("sign[sign_type]", "ON");
				Futil.xutils(Command.TextUrl, map, mHandler, -15);
			}
		} else {
			dismiss();
			ToastUtil.show("无网络");
		}
	}

	/**
	 * Same steps as xutils1, except sign_type is "OFF" and the reply arrives as what -16.
	 */
	public void xutils2() {
		if (Futil.isNetworkConnected()) {
			if (TextUtils.isEmpty(Scache.getString("save_token", ""))) {
				getSave_Token(mHandler);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				Encrypt.AddMap(map, "mlgj_api", "attendance", "sign_on",
						SpUtil.getString("user_id", null),
						SpUtil.getString("session_rndid", null));
				map.put("save_token", Scache.getString("save_token", ""));
				map.put("sign[lng]", SpUtil.getString("lng", null));
				map.put("sign[lat]", SpUtil.getString("lat", null));
				map.put("sign[sign_type]", "OFF");
				Futil.xutils(Command.TextUrl, map, mHandler, -16);
			}
		} else {
			dismiss();
			ToastUtil.show("无网络");
		}
	}

	/**
	 * Inserts b into a at index t: ("0900", ":", 2) gives "09" + ":" + "00". a must be at least t
	 * characters long, or substring throws.
	 */
	public String Stringinsert(String a, String b, int t) {
		return a.substring(0, t) + b + a.substring(t, a.length());
	}

}
