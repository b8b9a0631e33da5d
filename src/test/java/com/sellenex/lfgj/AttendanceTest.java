/*
 * Drives the attendance screens end to end against the in-process server. Each test logs in
 * through AppTestBase, stores the position the sign will send in shared preferences, opens
 * AttendanceActivity the way the home tile does, and taps its buttons. It then checks two things:
 * what the screen shows, and the rows the server keeps in its "signs" table. The server's "clock"
 * setting fixes the time a sign is stamped with, so it is set before the tap it should affect. The
 * statistics screens are reached by tapping their links and building the started activity with
 * next.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.AttendanceActivity;
import com.sellenex.lfgj.activity.AttendanceCountActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.PersonCountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class AttendanceTest extends AppTestBase {
	/**
	 * Phone of the seeded worker account; every test that uses it passes "worker123" as the
	 * password.
	 */
	static final String WORKER = "13800000002";

	/** Logs in, stores the position the sign sends (sign[lng]/sign[lat]) and opens the attendance screen as the home tile does. */
	Activity attendance(String phone, String pw, String lng, String lat) {
		// The position is written after login and before the screen is opened, under the "lng" and
		// "lat" keys the sign reads. Tests that pass null for both get a sign with no position,
		// which shows as 未获取到位置.
		MainActivity main = loggedIn(phone, pw);
		SharePreferenceUtil sp = new SharePreferenceUtil(main);
		sp.setString("lng", lng);
		sp.setString("lat", lat);
		return open(main, new Intent(main, AttendanceActivity.class));
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void signIn(Activity a) {
		tap(a, R.id.attendance_main_btn_qiandao);
		// The sign-in button turning GONE is the only sign that the background reply has been
		// handled, so it is polled rather than asserted at once.
		waitUntil("the sign in", () -> a.findViewById(R.id.attendance_main_btn_qiandao).getVisibility() == View.GONE);
	}

	@Test
	public void signInShowsTheServersTimeAndAddressThenSignOutWorks() {
		// 09:20 is later than the 09:00 on-work time checked just below, so the sign-in is
		// expected to read 迟到 (late).
		server.set("clock", "2024-03-14 09:20");
		Activity a = attendance(WORKER, "worker123", "113.324600", "23.100000");
		assertEquals("09:00", text(a, R.id.attendance_main_onwork_time));
		signIn(a);
		assertEquals("签到时间：09:20 迟到", text(a, R.id.attendance_main_tv_qiandao_time));
		assertEquals("阳光花园物业服务中心", text(a, R.id.attendance_main_tv_qiandao_address));

		// The clock is moved on before the sign-out so that its stored time (18:40) differs from
		// the sign-in's. Its status is 正常 (normal).
		server.set("clock", "2024-03-14 18:40");
		tap(a, R.id.attendance_main_btn_qiantui);
		waitUntil("the sign out", () -> a.findViewById(R.id.attendance_main_btn_qiantui).getVisibility() == View.GONE);
		assertEquals("签退时间：18:40", text(a, R.id.attendance_main_tv_qiantui_time));
		// One row is stored per sign, so index 1 is the sign-out. Its five fields are joined with
		// "/" so that one assert covers them all; user_id 2 is the worker.
		List<JsonObject> signs = server.rows("signs");
		assertEquals(2, signs.size());
		assertEquals("2/2024-03-14/OFF/18:40/正常", String.join("/", signs.get(1).get("user_id").getAsString(),
				signs.get(1).get("sign_date").getAsString(), signs.get(1).get("sign_type").getAsString(),
				signs.get(1).get("sign_time").getAsString(), signs.get(1).get("status").getAsString()));
	}

	@Test
	public void signInWhileTheServerIsDownClosesItsDialog() {
		AttendanceActivity a = (AttendanceActivity) attendance(WORKER, "worker123", null, null);
		// The server is stopped only after login and the screen have loaded, so only the sign
		// request fails. The button must stay visible because nothing was signed.
		server.stop();
		tap(a, R.id.attendance_main_btn_qiandao);
		waitUntil("the dialog to close", () -> !a.dialog.isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.attendance_main_btn_qiandao).getVisibility());
	}

	@Test
	public void signOutBeforeSignInIsRefused() {
		Activity a = attendance(WORKER, "worker123", null, null);
		// Refused on the client: the toast 未签到 (not signed in) appears, the button stays, and the
		// server stores no row.
		tap(a, R.id.attendance_main_btn_qiantui);
		assertEquals("未签到", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.attendance_main_btn_qiantui).getVisibility());
		assertTrue(server.rows("signs").isEmpty());
	}

	@Test
	public void serverRefusesSignOutOfAUserWhoHasNotSignedInToday() {
		// The screen's signed-in mark is kept per phone: after the admin signs in, the worker on the same phone
		// is offered the sign out, and the server refuses it.
		Activity a = attendance(LoginTest.ADMIN, "admin123", null, null);
		// The admin signs in with no stored position, hence the 未获取到位置 address.
		signIn(a);
		assertEquals("未获取到位置", text(a, R.id.attendance_main_tv_qiandao_address));
		// Wipes the preferences the admin's session left before the worker logs in on the same
		// app.
		new SharePreferenceUtil(a).clear();

		AttendanceActivity b = (AttendanceActivity) attendance(WORKER, "worker123", null, null);
		tap(b, R.id.attendance_main_btn_qiantui);
		TextView message = (TextView) b.dialog.findViewById(R.id.mydialog_text);
		waitUntil("the refusal", () -> "今天还未签到，不能签退".equals(message.getText().toString()));
		// Only the admin's sign-in row exists; the refused sign-out adds none.
		assertEquals(1, server.rows("signs").size());
	}

	@Test
	public void personalStatisticsCountTheMonthAndExpandToDatedRows() {
		server.set("clock", "2024-03-14 09:20");
		// This position is expected to put the sign out of range, which the 范围外 count of 1 and its
		// distance row check.
		Activity a = attendance(WORKER, "worker123", "113.334520", "23.099994");
		signIn(a);
		tap(a, R.id.attendance_btn_person);
		Activity p = next(a);
		assertTrue(p instanceof PersonCountActivity);
		// The late count reaching 1次 is the mark that the report has loaded. It is checked first
		// so that the other fields are read after it.
		waitUntil("the report", () -> text(p, R.id.person_count_main_chidao).equals("1次"));
		assertEquals("2024/3/21/1/李师傅/技术部", String.join("/", text(p, R.id.person_count_main_year),
				text(p, R.id.person_count_main_month), text(p, R.id.person_count_main_normal),
				text(p, R.id.person_count_main_actual), text(p, R.id.person_count_main_true_name),
				text(p, R.id.person_count_main_department)));
		assertEquals("9次", text(p, R.id.person_count_main_weiqiandao));
		assertEquals("1次", text(p, R.id.person_count_main_fanweiwai));

		// Tapping a count tile expands its dated detail list, read with row().
		tap(p, R.id.person_count_main_lil_chidao);
		assertTrue(p.findViewById(R.id.person_count_main_lil_chidao_show).isShown());
		assertEquals("状态：迟到 09:20日期：2024-03-14星期四", row(p, R.id.person_count_main_lil_chidao_show_rq, 0));
		tap(p, R.id.person_count_main_lil_fanweiwai);
		// The distance is taken from the stored sign rather than fixed here. Both the detail row
		// and the stored address are then checked against the server's own figure.
		JsonObject sign = server.rows("signs").get(0);
		assertEquals("状态：签到 09:20日期：2024-03-14星期四距离:" + sign.get("distance").getAsString() + "米",
				row(p, R.id.person_count_main_lil_fanweiwai_show_rq, 0));
		assertEquals("距阳光花园物业服务中心" + sign.get("distance").getAsString() + "米", sign.get("address").getAsString());
	}

	/** The texts of one detail row, joined. */
	static String row(Activity a, int list, int i) {
		// Each child of the detail layout is one row whose children are all TextViews. Their texts
		// are joined with no separator, which is why the expected strings run together. A row
		// child that is not a TextView would throw ClassCastException.
		ViewGroup row = (ViewGroup) ((LinearLayout) a.findViewById(list)).getChildAt(i);
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < row.getChildCount(); k++) {
			sb.append(((TextView) row.getChildAt(k)).getText());
		}
		return sb.toString();
	}

	static String item(ListView list, int i) {
		// The statistics adapter's items are maps; name, sign-in and sign-out are joined with
		// single spaces.
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
		return row.get("name") + " " + row.get("on") + " " + row.get("off");
	}

	@Test
	public void statisticsLinkOpensTodaysSignsOfTheCommunitysStaff() {
		// 08:50 is before the 09:00 on-work time, so the admin's sign is 正常 and the late count
		// stays 0.
		server.set("clock", "2024-03-14 08:50");
		Activity a = attendance(LoginTest.ADMIN, "admin123", "113.324520", "23.099994");
		signIn(a);
		tap(a, R.id.rel4);
		Activity c = next(a);
		assertTrue(c instanceof AttendanceCountActivity);
		ListView list = (ListView) c.findViewById(R.id.attendance_count_list);
		// The adapter is set only once the statistics reply arrives, so null means not loaded yet.
		waitUntil("the statistics", () -> list.getAdapter() != null);
		assertEquals("2024-03-14 星期四", text(c, R.id.attendance_count_date));
		assertEquals("应到3人  已签到1人  迟到0人  已签退0人", text(c, R.id.attendance_count_total));
		assertEquals("王经理 签到：08:50 正常 签退：未签退", item(list, 0));
		// The worker is listed even with no sign today, as 未签到 / 未签退.
		assertEquals("李师傅 签到：未签到 签退：未签退", item(list, 1));
	}

	@Test
	public void statisticsLeaveOutSignsMadeInAnotherCommunity() {
		server.set("clock", "2024-03-14 08:50");
		// This position lies near the other community's centre, whose name becomes the sign's
		// address.
		Activity a = attendance(LoginTest.ADMIN, "admin123", "113.350120", "23.120210");
		signIn(a);
		assertEquals("翠湖苑物业服务中心", text(a, R.id.attendance_main_tv_qiandao_address));
		tap(a, R.id.rel4);
		Activity c = next(a);
		ListView list = (ListView) c.findViewById(R.id.attendance_count_list);
		waitUntil("the statistics", () -> list.getAdapter() != null);
		// The sign was made in another community, so this community's statistics count no one as
		// signed in.
		assertEquals("应到3人  已签到0人  迟到0人  已签退0人", text(c, R.id.attendance_count_total));
		assertEquals("王经理 签到：未签到 签退：未签退", item(list, 0));
	}
}
