/*
 * Shows the signed-in user's monthly attendance summary: six counters (late, early leave, out of
 * range, no sign-in, no sign-out, overtime), each with an expandable list of dated entries. Each
 * onResume calls show() and starts a CountThread, which passes a request map and mHandler to
 * Futil.xutils with code -17. mHandler then fills the text views, stores the six JSONArrays and
 * rebuilds the detail rows through DrawLil and DrawLilFW. onClick reads those stored arrays, so a
 * section can expand only after a successful response has set a non-empty array for it. Name,
 * avatar and department come from stored SpUtil values, not from the response.
 */
package com.sellenex.lfgj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.ImageUtils;
import com.sellenex.lfgj.Utils.ToastUtil;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人考勤月报表
 */
public class PersonCountActivity extends BaseActivity implements
		View.OnClickListener {

	RelativeLayout header;
	CircleImageView icon;
	TextView tvYear, tvName, tvdeperment, tvmonth, tvNormal, tvactul,
			tvchidao, tvfanweiwai, tvNqiandao, tvNqiantui, tvJiaban, tvzaotui;
	/**
	 * Each section has a down/right arrow pair; onClick keeps one of the pair visible, the down
	 * arrow while the section's list is open.
	 */
	ImageView ivCdown, ivCright, ivZdown, ivZright, ivFdown, ivFright,
			ivDdown, ivDright, ivTdown, ivTright, ivJdown, ivJright;

	/**
	 * The plain containers (…_show) are the ones onClick shows or hides, while the RQ containers
	 * (…_show_rq) receive the rows built by DrawLil and DrawLilFW.
	 */
	LinearLayout lilchidao, lilchidaoRQ, lilzaotui, lilzaotuiRQ, lilfanweiwai,
			lilfanweiwaiRQ, lilweiqiandao, lilweiqiandaoRQ, lilweiqiantui,
			lilweiqiantuiRQ, liljiaban, liljiabanRQ;

	/**
	 * Looked up by department_id minus one in mHandler, so stored ids 1 to 4 map to these four
	 * names in order.
	 */
	String str[] = new String[] { "技术部", "客服部", "运营部", "售后部" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_count_main);
		header = (RelativeLayout) findViewById(R.id.person_count_main_header);
		// setupview must run in onCreate because mHandler and onClick use the fields it assigns;
		// onResume, which starts the request, comes after onCreate.
		setheader();
		setupview();
	}

	public void setupview() {
		icon = (CircleImageView) findViewById(R.id.person_count_main_icon);
		// Both stored strings are read with a null default, so they are null until something has
		// saved them; mlgj_1x39_1 is the drawable passed alongside them.
		ImageUtils.setImages(SpUtil.getString("app_avatar_url", null),
				SpUtil.getString("avatar", null), icon, R.drawable.mlgj_1x39_1);
		tvYear = (TextView) findViewById(R.id.person_count_main_year);
		tvName = (TextView) findViewById(R.id.person_count_main_true_name);
		tvdeperment = (TextView) findViewById(R.id.person_count_main_department);
		tvmonth = (TextView) findViewById(R.id.person_count_main_month);
		tvNormal = (TextView) findViewById(R.id.person_count_main_normal);
		tvactul = (TextView) findViewById(R.id.person_count_main_actual);

		// 各项统计
		tvchidao = (TextView) findViewById(R.id.person_count_main_chidao);
		tvfanweiwai = (TextView) findViewById(R.id.person_count_main_fanweiwai);
		tvNqiandao = (TextView) findViewById(R.id.person_count_main_weiqiandao);
		tvNqiantui = (TextView) findViewById(R.id.person_count_main_weiqiantui);
		tvJiaban = (TextView) findViewById(R.id.person_count_main_jiaban);
		tvzaotui = (TextView) findViewById(R.id.person_count_main_zaotui);

		// Only these six section rows get click listeners, and the activity itself handles them in
		// onClick, told apart by view id.
		findViewById(R.id.person_count_main_lil_chidao)
				.setOnClickListener(this);
		findViewById(R.id.person_count_main_lil_zaotui)
				.setOnClickListener(this);
		findViewById(R.id.person_count_main_lil_fanweiwai).setOnClickListener(
				this);
		findViewById(R.id.person_count_main_lil_weiqiandao)
				.setOnClickListener(this);
		findViewById(R.id.person_count_main_lil_weiqiantui)
				.setOnClickListener(this);
		findViewById(R.id.person_count_main_lil_jiaban).setOnClickListener(this);

		ivCdown = (ImageView) findViewById(R.id.person_count_main_lil_chidao_down);
		ivCright = (ImageView) findViewById(R.id.person_count_main_lil_chidao_right);
		ivZdown = (ImageView) findViewById(R.id.person_count_main_lil_zaotui_down);
		ivZright = (ImageView) findViewById(R.id.person_count_main_lil_zaotui_right);
		ivFdown = (ImageView) findViewById(R.id.person_count_main_lil_fanweiwai_down);
		ivFright = (ImageView) findViewById(R.id.person_count_main_lil_fanweiwai_right);
		ivDdown = (ImageView) findViewById(R.id.person_count_main_lil_weiqiandao_down);
		ivDright = (ImageView) findViewById(R.id.person_count_main_lil_weiqiandao_right);
		ivTdown = (ImageView) findViewById(R.id.person_count_main_lil_weiqiantui_down);
		ivTright = (ImageView) findViewById(R.id.person_count_main_lil_weiqiantui_right);
		ivJdown = (ImageView) findViewById(R.id.person_count_main_lil_jiaban_down);
		ivJright = (ImageView) findViewById(R.id.person_count_main_lil_jiaban_right);

		lilchidao = (LinearLayout) findViewById(R.id.person_count_main_lil_chidao_show);
		lilchidaoRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_chidao_show_rq);
		lilzaotui = (LinearLayout) findViewById(R.id.person_count_main_lil_zaotui_show);
		lilzaotuiRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_zaotui_show_rq);
		lilfanweiwai = (LinearLayout) findViewById(R.id.person_count_main_lil_fanweiwai_show);
		lilfanweiwaiRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_fanweiwai_show_rq);
		lilweiqiandao = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiandao_show);
		lilweiqiandaoRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiandao_show_rq);
		lilweiqiantui = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiantui_show);
		lilweiqiantuiRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_weiqiantui_show_rq);
		liljiaban = (LinearLayout) findViewById(R.id.person_count_main_lil_jiaban_show);
		liljiabanRQ = (LinearLayout) findViewById(R.id.person_count_main_lil_jiaban_show_rq);
	}

	/**
	 * Null until the first state-1 response; onClick treats null and empty alike and ignores the
	 * tap, so a section with no entries never expands.
	 */
	JSONArray late_info, early_leave_info, over_work_info, no_sign_in_info,
			no_sign_out_info, out_range_info;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_count_main_lil_chidao: // 迟到
			// isShown() is true only if the list and every ancestor are visible, so it serves as
			// the open/closed flag; the arrow pair and the list are flipped together so they stay
			// in step.
			if (late_info != null && late_info.length() != 0) {
				if (lilchidao.isShown()) {// 隐藏
					ivCdown.setVisibility(View.GONE);
					ivCright.setVisibility(View.VISIBLE);
					lilchidao.setVisibility(View.GONE);
				} else {// 显示
					ivCdown.setVisibility(View.VISIBLE);
					ivCright.setVisibility(View.GONE);
					lilchidao.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.person_count_main_lil_zaotui:// 早退
			if (early_leave_info != null && early_leave_info.length() != 0) {

				if (lilzaotui.isShown()) {
					ivZdown.setVisibility(View.GONE);
					ivZright.setVisibility(View.VISIBLE);
					lilzaotui.setVisibility(View.GONE);
				} else {
					ivZdown.setVisibility(View.VISIBLE);
					ivZright.setVisibility(View.GONE);
					lilzaotui.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.person_count_main_lil_fanweiwai:// 范围外
			// Toggles the same way as the other sections, but its rows come from DrawLilFW and
			// include a distance.
			if (out_range_info != null && out_range_info.length() != 0) {
				if (lilfanweiwai.isShown()) {
					ivFdown.setVisibility(View.GONE);
					ivFright.setVisibility(View.VISIBLE);
					lilfanweiwai.setVisibility(View.GONE);
				} else {
					ivFdown.setVisibility(View.VISIBLE);
					ivFright.setVisibility(View.GONE);
					lilfanweiwai.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.person_count_main_lil_weiqiandao:// 未签到
			if (no_sign_in_info != null && no_sign_in_info.length() != 0) {
				if (lilweiqiandao.isShown()) {
					ivDdown.setVisibility(View.GONE);
					ivDright.setVisibility(View.VISIBLE);
					lilweiqiandao.setVisibility(View.GONE);
				} else {
					ivDdown.setVisibility(View.VISIBLE);
					ivDright.setVisibility(View.GONE);
					lilweiqiandao.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.person_count_main_lil_weiqiantui:// 未签退
			if (no_sign_out_info != null && no_sign_out_info.length() != 0) {
				if (lilweiqiantui.isShown()) {
					ivTdown.setVisibility(View.GONE);
					ivTright.setVisibility(View.VISIBLE);
					lilweiqiantui.setVisibility(View.GONE);
				} else {
					ivTdown.setVisibility(View.VISIBLE);
					ivTright.setVisibility(View.GONE);
					lilweiqiantui.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.person_count_main_lil_jiaban://加班
			if (over_work_info != null && over_work_info.length() != 0) {
				if (liljiaban.isShown()) {
					ivJdown.setVisibility(View.GONE);
					ivJright.setVisibility(View.VISIBLE);
					liljiaban.setVisibility(View.GONE);
				} else {
					ivJdown.setVisibility(View.VISIBLE);
					ivJright.setVisibility(View.GONE);
					liljiaban.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// A new CountThread starts on every resume, so coming back to this screen fetches the
		// report again; DrawLil and DrawLilFW clear old rows first, so repeated loads do not
		// stack. Each handled reply case in mHandler calls dismiss() to match this show().
		show();
		CountThread wThread = new CountThread();
		wThread.start();
		super.onResume();
	}

	class CountThread extends Thread {
		@Override
		public void run() {
			// Runs off the UI thread and touches no views; the map is filled by Encrypt.AddMap
			// from fixed API names plus the stored user_id and session_rndid.
			HashMap<String, String> map = new HashMap<String, String>();
			Encrypt.AddMap(map, "mlgj_api", "attendance", "personal",
					SpUtil.getString("user_id", null),
					SpUtil.getString("session_rndid", null));
			// -17 is the code mHandler matches to recognise this request's reply.
			Futil.xutils(Command.TextUrl, map, mHandler, -17);
			super.run();
		}
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity, and the view updates below run on that thread. It handles what -17 (the report,
	 * read from obj as a JSONObject), 0 and 1.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case -17:
				JSONObject json2 = (JSONObject) msg.obj;
				dismiss();
				try {
					// state 1 carries the report in return_data; state 0 carries an error string
					// under the same key, shown as a toast; any other state gets nothing beyond
					// dismiss().
					int state = json2.getInt("state");
					if (state == 1) {
						JSONObject json3 = json2.getJSONObject("return_data");
						tvYear.setText(json3.getString("sign_year"));
						tvmonth.setText(json3.getString("sign_month"));
						// For example, a stored department_id of "3" gives index 2, so the third
						// name in str is shown.
						tvdeperment.setText(str[Integer.parseInt(SpUtil.getString("department_id", null)) - 1]);
						tvName.setText(SpUtil.getString("nick_name", null));
						tvNormal.setText(json3.getString("normal"));
						tvactul.setText(json3.getString("actual"));
						// Each counter shows the server's days string with 次 appended, so days "3"
						// displays as 3次.
						tvchidao.setText(json3.getJSONObject("late").getString(
								"days") + "次");
						tvzaotui.setText(json3.getJSONObject("early_leave")
								.getString("days") + "次");
						tvfanweiwai
								.setText(json3.getJSONObject("out_range")
										.getString("days") + "次");
						tvNqiandao.setText(json3.getJSONObject("no_sign_in")
								.getString("days") + "次");
						tvNqiantui
								.setText(json3.getJSONObject("no_sign_out")
										.getString("days") + "次");
						tvJiaban.setText(json3.getJSONObject("overwork")
								.getString("days") + "次");

						// The arrays must be stored here, before the user taps, because onClick
						// decides from them whether a section may open.
						late_info = json3.getJSONObject("late").getJSONArray(
								"info");
						early_leave_info = json3.getJSONObject("early_leave")
								.getJSONArray("info");
						over_work_info = json3.getJSONObject("overwork")
								.getJSONArray("info");
						no_sign_in_info = json3.getJSONObject("no_sign_in")
								.getJSONArray("info");
						no_sign_out_info = json3.getJSONObject("no_sign_out")
								.getJSONArray("info");
						out_range_info = json3.getJSONObject("out_range")
								.getJSONArray("info");

						// Out of range uses DrawLilFW because its entries also carry distance; the
						// other five share DrawLil and read only the staus, day and week keys.
						DrawLil(late_info, lilchidaoRQ);// 迟到
						DrawLil(early_leave_info, lilzaotuiRQ);// 早退
						DrawLil(no_sign_in_info, lilweiqiandaoRQ);// 未签到
						DrawLil(no_sign_out_info, lilweiqiantuiRQ);// 未签退
						DrawLil(over_work_info, liljiabanRQ);// 加班
						DrawLilFW(out_range_info, lilfanweiwaiRQ);// 范围外
					} else if (state == 0) {
						ToastUtil.show(json2.getString("return_data"));
					}

				} catch (JSONException e) {
					// A missing key or wrong type stops parsing at that point: views set before it
					// keep their new values, and later views and arrays keep their previous ones.
					e.printStackTrace();
				}
				break;
			case 0:// 无网络
				dismiss();
				ToastUtil.show("无网络，请检查手机网络...");
				break;
			case 1:// 服务器繁忙
				dismiss();
				ToastUtil.show("服务器繁忙，请稍候重试...");
				break;
			}
			// Runs after every case, so a callback attached to a message is still dispatched after
			// the switch.
			super.dispatchMessage(msg);
		}
	};

	public void setheader() {
		setMiddleTextview(header, "个人考勤月报表");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
	}

	// 迟到、早退、未签到、未签退、加班明细
	public void DrawLil(JSONArray array, LinearLayout lil) throws JSONException {
		// 重新加载时清除旧的明细
		lil.removeAllViews();
		// Each entry becomes one horizontal row of five TextViews (label, staus value, label, day,
		// week), added to lil in array order. An empty array leaves lil empty after the
		// removeAllViews above.
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// 设置数据
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 8sp is converted to pixels with the display metrics and then applied with
			// COMPLEX_UNIT_PX, which gives the same size as 8sp; at scaledDensity 3.0 it is 24px.
			float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, dm);
			// -2 is WRAP_CONTENT; the margins here and on paramst2 are raw pixels, not scaled by
			// density.
			LinearLayout.LayoutParams paramsli = new LinearLayout.LayoutParams(-2, -2);
			paramsli.setMargins(20, 10, 10, 10);
			LinearLayout.LayoutParams paramst1 = new LinearLayout.LayoutParams(-2, -2);
			LinearLayout.LayoutParams paramst2 = new LinearLayout.LayoutParams(-2, -2);
			paramst2.setMargins(20, 0, 0, 0);
			// 设置布局
			LinearLayout li = new LinearLayout(PersonCountActivity.this);
			// 状态
			TextView tvS = new TextView(PersonCountActivity.this);
			tvS.setText("状态：");
			tvS.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tvS, paramst1);

			TextView tv1 = new TextView(PersonCountActivity.this);
			tv1.setText(json.getString("staus"));
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv1, paramst1);

			// 日期
			TextView tvR = new TextView(PersonCountActivity.this);
			tvR.setText("日期：");
			tvR.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tvR, paramst2);

			TextView tv2 = new TextView(PersonCountActivity.this);
			tv2.setText(json.getString("day"));
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv2, paramst1);

			TextView tv3 = new TextView(PersonCountActivity.this);
			tv3.setText(json.getString("week"));
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv3, paramst2);

			lil.addView(li, paramsli);
			// 设置横线
			if (i == array.length() - 1) {

			} else {
				// Dividers go only between rows, so three entries give three rows and two
				// dividers. COMPLEX_UNIT_PX with 1 returns 1, so this divider is one pixel tall at
				// any density.
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, dm);
				LinearLayout.LayoutParams paramst3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding);
				View vg = new View(PersonCountActivity.this);
				vg.setBackgroundColor(Color.parseColor("#c4c4c4"));
				lil.addView(vg, paramst3);
			}
		}
	}

	// 范围外
	public void DrawLilFW(JSONArray array, LinearLayout lil)
			throws JSONException {
		// 重新加载时清除旧的明细
		lil.removeAllViews();
		// Builds the same rows as DrawLil with two more TextViews for distance (the server's
		// distance value followed by 米), and uses smaller margins: 0/10 around each row and 10
		// before labels.
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// 设置数据
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float textSize = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 8, dm);
			LinearLayout.LayoutParams paramsli = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsli.setMargins(0, 10, 0, 10);
			LinearLayout.LayoutParams paramst1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramst2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramst2.setMargins(10, 0, 0, 0);
			// 设置布局
			LinearLayout li = new LinearLayout(PersonCountActivity.this);
			// 状态
			TextView tvS = new TextView(PersonCountActivity.this);
			tvS.setText("状态：");
			tvS.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tvS, paramst1);

			TextView tv1 = new TextView(PersonCountActivity.this);
			tv1.setText(json.getString("staus"));
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv1, paramst1);

			// 日期
			TextView tvR = new TextView(PersonCountActivity.this);
			tvR.setText("日期：");
			tvR.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tvR, paramst2);

			TextView tv2 = new TextView(PersonCountActivity.this);
			tv2.setText(json.getString("day"));
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv2, paramst1);

			TextView tv3 = new TextView(PersonCountActivity.this);
			tv3.setText(json.getString("week"));
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv3, paramst2);

			// 距离
			TextView tv4 = new TextView(PersonCountActivity.this);
			tv4.setText("距离:");
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv4, paramst2);

			TextView tv5 = new TextView(PersonCountActivity.this);
			tv5.setText(json.getString("distance") + "米");
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			li.addView(tv5, paramst1);
			lil.addView(li, paramsli);
			// 设置横线
			if (i == array.length() - 1) {

			} else {
				// Here the divider height uses COMPLEX_UNIT_DIP, so it scales with density; at
				// density 2.0 it is 2px after the cast to int, unlike the fixed 1px in DrawLil.
				int padding = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 1, dm);
				LinearLayout.LayoutParams paramst3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, padding);
				View vg = new View(PersonCountActivity.this);
				vg.setBackgroundColor(Color.parseColor("#c4c4c4"));
				lil.addView(vg, paramst3);
			}
		}
	}
}
