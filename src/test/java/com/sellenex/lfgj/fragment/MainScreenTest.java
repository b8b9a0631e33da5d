/*
 * Checks the main screen: which fragment each bottom tab shows, the admin dashboard's counts,
 * banner and community switch, the worker home's tiles and duty toggle, and the me tab's profile,
 * entries, state spinner and logout. Each test logs in, finds the visible fragment with shown,
 * taps views, then reads the screen or the rows the test server stored. tap idles the main looper
 * after each click, and server replies are awaited with waitUntil. The last tests cover a
 * recreated screen and a failed first load followed by a new launch.
 */
package com.sellenex.lfgj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sellenex.lfgj.AppTestBase;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.LoginActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.banner.SimpleImageBanner;
import com.sellenex.lfgj.constant.Command;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

/** The main screen: its tabs, the home dashboard (admin), the worker home and the me tab. */
public class MainScreenTest extends AppTestBase {

	/** The fragment of the given class that the main screen shows. */
	@SuppressWarnings("unchecked")
	public static <F extends Fragment> F shown(MainActivity main, Class<F> c) {
		// Idles first so pending fragment transactions are committed before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only a visible instance counts, so a hidden fragment of the same class is skipped;
			// the first match wins.
			if (c.isInstance(f) && f.isVisible()) {
				return (F) f;
			}
		}
		throw new AssertionError(c.getSimpleName() + " is not shown");
	}

	private static void tap(View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the scroll view down and lets go, as a user refreshes. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshScrollView v) {
		try {
			// The listener sits in the private field mOnRefreshListener, so it is fetched by
			// reflection and onRefresh is called without any touch gesture.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener<ScrollView>) f.get(v)).onRefresh(v);
		} catch (ReflectiveOperationException e) {
			// A renamed field or a failed access fails the test instead of being skipped.
			throw new AssertionError(e);
		}
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** Taps a view of the fragment and returns the class of the screen it starts. */
	private static String opens(Fragment f, int id) {
		tap(f.getView().findViewById(id));
		// getNextStartedActivity removes and returns the next started intent, or null when the tap
		// started nothing.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The greedy pattern cuts everything up to the last dot: .activity.RepairsActivity gives
		// RepairsActivity.
		return i == null ? "nothing" : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private String user(String id, String field) {
		// An unknown user id throws NoSuchElementException from get().
		JsonObject u = server.rows("users").stream().filter(r -> r.get("user_id").getAsString().equals(id)).findFirst().get();
		// A field missing from the row reads as an empty string.
		return u.has(field) ? u.get(field).getAsString() : "";
	}

	@Test
	public void theTabsSwitchAndTheHomeTabFollowsTheRole() {
		MainActivity main = loggedIn("13800000001", "admin123");
		shown(main, HomeFragment.class);
		tap(main.findViewById(R.id.mian_lil2));
		shown(main, WorkFragment.class);
		// The patrol tab sits at index 2 of main_lil.
		assertEquals(2, main.main_lil.indexOfChild(main.findViewById(R.id.mian_lil4)));
		assertEquals("巡查", ((TextView) main.findViewById(R.id.mian_lil4)).getText().toString());
		tap(main.findViewById(R.id.mian_lil4));
		shown(main, ProwledFragment.class);
		tap(main.findViewById(R.id.mian_lil3));
		shown(main, MeFragment.class);
		tap(main.findViewById(R.id.mian_lil1));
		shown(main, HomeFragment.class);
		main.finish();
		// Finishing and clearing the default preferences logs the admin out so the worker can log
		// in fresh.
		new SharePreferenceUtil(main).clear();
		MainActivity worker = loggedIn("13800000002", "worker123");
		shown(worker, WorkerFragment.class);
	}

	@Test
	public void theDashboardShowsTheServersCountsAndBannerAndAPullRefreshesThem() {
		// The server clock decides which records count for the day, as the later change from 0 to
		// 1 shows.
		server.set("clock", "2024-03-05 10:00");
		MainActivity main = loggedIn("13800000001", "admin123");
		HomeFragment home = shown(main, HomeFragment.class);
		waitUntil("the counts", () -> text(home, R.id.tv_undistributed_order).equals("2"));
		assertEquals("1", text(home, R.id.tv_complain_today));
		assertEquals("0", text(home, R.id.tv_consult_today));
		// The banner's first child is its ViewPager, which holds three slides.
		ViewPager pages = (ViewPager) ((SimpleImageBanner) home.getView().findViewById(R.id.vp_homeviewpager)).getChildAt(0);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals("物业费线上缴纳", pages.getChildAt(0).getContentDescription());
		server.set("clock", "2024-03-06 10:00");
		pull(home.pull);
		waitUntil("the refreshed counts", () -> text(home, R.id.tv_consult_today).equals("1"));
		// The refreshed count is also written to feedback_nums in the preferences.
		assertEquals("1", new SharePreferenceUtil(main).getString("feedback_nums", ""));
	}

	@Test
	public void switchingTheCommunityStoresItAndTheWorkOrdersFollow() {
		MainActivity main = loggedIn("13800000001", "admin123");
		HomeFragment home = shown(main, HomeFragment.class);
		waitUntil("the counts", () -> text(home, R.id.tv_undistributed_order).equals("2"));
		tap(home.getView().findViewById(R.id.headerview_middle_lil1));
		// Opening the community list hides the bottom bar.
		assertEquals(View.GONE, main.main_lil.getVisibility());
		ListView list = (ListView) home.getView().findViewById(R.id.list);
		// Picks list item 1 and confirms it in the dialog held in home.views.
		list.performItemClick(null, 1, 1);
		tap(home.views.findViewById(R.id.dialog_yes));
		assertEquals("翠湖苑", text(home, R.id.headerview_middle_textview));
		// The choice is stored on the server as user 1's current_community_id.
		waitUntil("the stored community", () -> user("1", "current_community_id").equals("2"));
		pull(home.pull);
		waitUntil("the new community's counts", () -> text(home, R.id.tv_undistributed_order).equals("1"));
		tap(home.getView().findViewById(R.id.home_fragment_rel_gongd));
		WorkFragment work = shown(main, WorkFragment.class);
		// Calls the list's refresh callback directly; only one order, id 9, belongs to the new
		// community.
		work.onPullDownToRefresh(work.listView1);
		waitUntil("the orders of 翠湖苑", () -> work.works1.size() == 1);
		assertEquals("9", work.works1.get(0).getRepair_id());
		main.finish();
		new SharePreferenceUtil(main).clear();
		HomeFragment again = shown(loggedIn("13800000001", "admin123"), HomeFragment.class);
		// After logging out and back in, the stored community is shown again.
		assertEquals("翠湖苑", text(again, R.id.headerview_middle_textview));
	}

	@Test
	public void everyHomeTileOpensItsScreen() {
		MainActivity main = loggedIn("13800000001", "admin123");
		HomeFragment home = shown(main, HomeFragment.class);
		int[] ids = {R.id.home_fragment_rel_kaoq, R.id.home_fragment_rel_baos, R.id.home_fragment_rel_xunc, R.id.home_fragment_rel_chax,
				R.id.home_fragment_rel_paig, R.id.home_fragment_rel_chaob, R.id.home_fragment_rel_fuw, R.id.home_fragment_rel_fangk,
				R.id.rl_address_book, R.id.rl_manager_service, R.id.rl_owner_audit, R.id.rl_work_paring_charge, R.id.rl_fee_scale,
				R.id.home_fragment_lil2, R.id.toushu, R.id.zixun, R.id.tv_zxing};
		// Each tile is tapped in array order and the screen it starts is collected.
		String got = java.util.Arrays.stream(ids).mapToObj(id -> opens(home, id)).collect(Collectors.joining(","));
		assertEquals("AttendanceActivity,RepairsActivity,PatrolActivity,SearchInformationActivity,AssignWorkActivity,AptitudeActivity,"
				+ "QingNianHuiActivity,CallerActivity,AddressListActivity,ManagerServiceActivity,OwnerAuditActivity,ParkingChargeActivity,"
				+ "FeeScaleActivity,InfoNoticeActivity,ComplainActivty,ComplainActivty,LLKActivity", got);
		// Both toushu and zixun open ComplainActivty; after both taps the stored value is consult.
		assertEquals("consult", new SharePreferenceUtil(main).getString("complainandconsult", ""));
		tap(home.getView().findViewById(R.id.home_fragment_lil3));
		// This entry switches to the work tab on its first page.
		assertEquals(0, shown(main, WorkFragment.class).viewPager.getCurrentItem());
		tap(main.findViewById(R.id.mian_lil1));
		tap(home.getView().findViewById(R.id.home_fragment_rel_gongd));
		shown(main, WorkFragment.class);
	}

	@Test
	public void theMeTabShowsTheProfileOpensItsEntriesAndStoresTheState() {
		MainActivity main = loggedIn("13800000001", "admin123");
		HomeFragment home = shown(main, HomeFragment.class);
		waitUntil("the counts", () -> text(home, R.id.tv_undistributed_order).equals("2"));
		tap(main.findViewById(R.id.mian_lil3));
		MeFragment me = shown(main, MeFragment.class);
		// The me tab repeats the dashboard's counts.
		assertEquals("2", text(me, R.id.tv_order_count));
		assertEquals(text(home, R.id.tv_complain_today), text(me, R.id.tv_complain_today));
		assertEquals(text(home, R.id.tv_consult_today), text(me, R.id.tv_consult_today));
		assertEquals("王建国", text(me, R.id.me_fragment_nick_name));
		assertEquals("示例物业服务有限公司", text(me, R.id.me_fragment_wuye_name));
		String got = java.util.stream.IntStream.of(R.id.me_fragment_lil2, R.id.me_fragment_xiaoxi, R.id.me_fragment_baoshi,
				R.id.me_fragment_setting, R.id.rl_complain, R.id.rl_conrusult).mapToObj(id -> opens(me, id)).collect(Collectors.joining(","));
		assertEquals("PersonInformationActivity,NotifyActivity,RepairsActivity,SettingActivity,ComplainActivty,ComplainActivty", got);
		Spinner states = (Spinner) me.getView().findViewById(R.id.sp_attendant);
		// Spinner position to state: 2 is 繁忙, 1 离线 and 0 空闲, each awaited in user 1's stored
		// work_state.
		for (String[] s : new String[][] {{"2", "繁忙"}, {"1", "离线"}, {"0", "空闲"}}) {
			states.setSelection(Integer.parseInt(s[0]));
			waitUntil(s[1], () -> user("1", "work_state").equals(s[1]));
		}
		tap(me.getView().findViewById(R.id.me_fragment_gongdan));
		WorkFragment work = shown(main, WorkFragment.class);
		// The orders entry opens the work tab on page 3.
		waitUntil("the 已完成 page", () -> work.viewPager.getCurrentItem() == 3);
		tap(main.findViewById(R.id.mian_lil3));
		tap(me.getView().findViewById(R.id.me_fragment_btn_cancle));
		assertShows(next(main), LoginActivity.class);
		assertTrue(main.isFinishing());
		// Logout opens the login screen and finishes main, and a fresh launch lands on login too.
		assertShows(launch(), LoginActivity.class);
	}

	@Test
	public void theWorkerHomesTilesAndDutyToggleWork() {
		MainActivity main = loggedIn("13800000002", "worker123");
		WorkerFragment home = shown(main, WorkerFragment.class);
		String got = java.util.stream.IntStream.of(R.id.home_fragment_rel_kaoq, R.id.home_fragment_rel_baos, R.id.tv_repaird, R.id.rl_address_book,
				R.id.rl_manager_service, R.id.rl_owner_audit, R.id.rl_work_paring_charge, R.id.rl_fee_scale, R.id.tv_zxing)
				.mapToObj(id -> opens(home, id)).collect(Collectors.joining(","));
		// The worker home reuses some dashboard ids for other screens, e.g. rl_manager_service
		// opens VisitorWalkActivity here.
		assertEquals("AttendanceActivity,RepairsActivity,RepairsActivity,AddressListActivity,VisitorWalkActivity,LLKActivity,"
				+ "ParkingChargeActivity,FeeScaleActivity,CallerActivity", got);
		TextView duty = (TextView) home.getView().findViewById(R.id.tv_working);
		tap(duty);
		// The duty text flips with each tap: first 开工 with 空闲 stored, then 收工 with 繁忙.
		assertEquals("开工", duty.getText().toString());
		waitUntil("空闲", () -> user("2", "work_state").equals("空闲"));
		tap(duty);
		assertEquals("收工", duty.getText().toString());
		waitUntil("繁忙", () -> user("2", "work_state").equals("繁忙"));
		tap(home.getView().findViewById(R.id.home_fragment_rel_gongd));
		shown(main, WorkFragment.class);
		tap(main.findViewById(R.id.mian_lil1));
		tap(home.getView().findViewById(R.id.tv_zxing));
		// The scan intent is kept and later answered with a cancelled result on the me tab; the
		// worker home must be shown again after it.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		tap(main.findViewById(R.id.mian_lil3));
		shadowOf(main).receiveResult(scan, android.app.Activity.RESULT_CANCELED, null);
		shown(main, WorkerFragment.class);
	}

	@Test
	public void aCommunityNotOnesOwnGetsNoDashboard() {
		MainActivity main = loggedIn("13800000001", "admin123");
		HomeFragment home = shown(main, HomeFragment.class);
		waitUntil("the counts", () -> text(home, R.id.tv_undistributed_order).equals("2"));
		// Points the stored community at 3, one the admin does not hold.
		new SharePreferenceUtil(main).setString("community_id", "3");
		pull(home.pull);
		waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals("数据异常", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
		// After the refusal, the count from the earlier load stays on screen.
		assertEquals("2", text(home, R.id.tv_undistributed_order));
	}

	@Test
	public void aRecreatedMainScreenShowsOneTabAtATime() {
		loggedIn("13800000001", "admin123").recreate();
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity main = MainActivity.instance;
		// After recreate, MainActivity.instance is the new activity, holding four restored
		// fragments.
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());
		tap(main.findViewById(R.id.mian_lil2));
		// After a tab tap, exactly one fragment may be visible.
		assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
	}

	@Test
	public void theSwitchedCommunitysCountsShowWithoutAPull() {
		MainActivity main = loggedIn("13800000001", "admin123");
		HomeFragment home = shown(main, HomeFragment.class);
		waitUntil("the counts", () -> text(home, R.id.tv_undistributed_order).equals("2"));
		tap(home.getView().findViewById(R.id.headerview_middle_lil1));
		((ListView) home.getView().findViewById(R.id.list)).performItemClick(null, 1, 1);
		tap(home.views.findViewById(R.id.dialog_yes));
		// The new counts arrive without a pull.
		waitUntil("the new community's counts", () -> text(home, R.id.tv_undistributed_order).equals("1"));
	}

	@Test
	public void aFailedFirstLoadIsNotKeptForTheNextStart() {
		LoginActivity login = (LoginActivity) launch();
		login(login, "13800000001", "admin123");
		// The network drops just as the dashboard first loads.
		Command.TextUrl = "http://127.0.0.1:1/";
		MainActivity main = (MainActivity) next(login);
		// Scans all toasts shown so far, skipping any without a view.
		waitUntil("the failure", () -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
				.map(t -> t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.textView))
				.anyMatch(v -> v != null && v.getText().toString().equals("数据异常")));
		// Command.TextUrl is static, so the server URL is put back before the next launch.
		Command.TextUrl = server.url();
		main.finish();
		HomeFragment home = shown((MainActivity) launch(), HomeFragment.class);
		// The new launch loads the counts, so the failed first load was not kept.
		waitUntil("the counts", () -> text(home, R.id.tv_undistributed_order).equals("2"));
	}
}
