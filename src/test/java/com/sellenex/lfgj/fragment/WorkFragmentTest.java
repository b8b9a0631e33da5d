/*
 * Drives the work-order tab of a logged-in main screen against the test server, and checks both
 * what the screen shows and the rows the server stores. Helpers tap views and then idle the main
 * looper. They also find the visible WorkFragment, read the pop-up shown last and the last
 * TextToSpeech shadow, and look up rows of the repairs and users tables by id. Tests that check
 * speech begin with start, which calls the speech engine's init listener by hand. Push tests send
 * the JPush broadcasts straight to the app. The foreground case first sets the running tasks
 * through inFront.
 */
package com.sellenex.lfgj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellenex.lfgj.AppTestBase;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.WorkInformation1;
import com.sellenex.lfgj.activity.WorkInformation2;
import com.sellenex.lfgj.activity.WorkInformation3;
import com.sellenex.lfgj.adapter.LinkedListAdapter;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.Work;
import com.sellenex.lfgj.receiver.MyMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import cn.jpush.android.api.JPushInterface;

/** The work-order tab: lists by status, the new-order pop-up read aloud, duty and position, and pushes. */
public class WorkFragmentTest extends AppTestBase {

	/** Taps the work-order tab of the main screen and returns its screen. */
	private static WorkFragment workTab(MainActivity main) {
		// The click must be handled or assertTrue fails. Idling the main looper then runs the
		// pending work, such as the fragment change, so the tab's fragment is attached before the
		// search.
		assertTrue(main.findViewById(R.id.mian_lil2).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		// The manager can hold several fragments, and only the one visible after the tap is taken
		// as the tab's.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof WorkFragment && f.isVisible()) {
				return (WorkFragment) f;
			}
		}
		throw new AssertionError("the work orders are not shown");
	}

	/**
	 * performClick returns true only when a click listener ran, so tapping a view that has none
	 * fails the test. The idle then runs whatever the listener posted.
	 */
	private static void tap(View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins the repair ids in list order, so one assert checks both content and order: orders 310,
	 * 309 and 308 give "310,309,308".
	 */
	private static String ids(List<Work> works) {
		return works.stream().map(Work::getRepair_id).collect(Collectors.joining(","));
	}

	/** Taps a row of a list and returns the screen it opens. */
	private Activity open(MainActivity main, LinkedListAdapter<?> adapter, int row) {
		// The row view is built fresh from the adapter with no view to recycle, and its R.id.rel
		// child takes the tap.
		tap(adapter.getView(row, null, new ListView(main)).findViewById(R.id.rel));
		return next(main);
	}

	/** The content of the pop-up shown last. */
	private static View popup() {
		// Only a pop-up that is still showing counts, so a dismissed one reads as null; the tests
		// check that a pop-up closed this way.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p.getContentView() : null;
	}

	private static String popText(int id) {
		// Throws NullPointerException when no pop-up is showing, which is why callers wait in
		// popsUp first.
		return ((TextView) popup().findViewById(id)).getText().toString();
	}

	private static ShadowTextToSpeech speech() {
		// Reads the TextToSpeech instance created last, so an instance made later replaces the one
		// being checked.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	/** Logs in; the device's speech engine reports it is ready. */
	private MainActivity start(String phone, String password) {
		MainActivity main = loggedIn(phone, password);
		// Calls the init listener by hand with SUCCESS, so the engine counts as initialised before
		// any test waits for speech.
		speech().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return main;
	}

	/** A field of a stored row ("" when it has none). */
	private String stored(String table, String key, String value, String field) {
		// Takes the first row whose key field equals the value. A missing row makes get() throw
		// NoSuchElementException, so a wrong id fails at once.
		JsonObject o = server.rows(table).stream().filter(r -> r.get(key).getAsString().equals(value)).findFirst().get();
		return o.has(field) ? o.get(field).getAsString() : "";
	}

	private String order(String id, String field) {
		return stored("repairs", "repair_id", id, field);
	}

	private String user(String id, String field) {
		return stored("users", "user_id", id, field);
	}

	/** Waits for the pop-up of a new order at this address. */
	private void popsUp(String address) {
		// The address must match exactly, so "" waits for an order with an empty address, as order
		// 2 has.
		waitUntil("the pop-up of " + address, () -> popup() != null && popText(R.id.tv_address).equals(address));
	}

	@Test
	public void tabsListTheOrdersOfTheirStatusPageOnAndOpenTheirScreens() {
		MainActivity main = loggedIn("13800000031", "worker123");
		WorkFragment w = workTab(main);
		// The list fills only after the server replies, so the test waits on its size: 13 orders
		// in all.
		waitUntil("全部", () -> w.works1.size() == 13);
		tap(w.getView().findViewById(R.id.work_fragment_shu));
		waitUntil("待验收", () -> w.works3.size() == 10);
		// Pulling up asks for the next page, which adds one order: 10 + 1 = 11.
		w.onPullUpToRefresh(w.listView3);
		waitUntil("the next page", () -> w.works3.size() == 11);
		// The first page comes newest id first, 310 down to 301. Order 313 from the next page is
		// appended after it, not sorted in.
		assertEquals("310,309,308,307,306,305,304,303,302,301,313", ids(w.works3));
		assertEquals(WorkInformation2.class, open(main, w.adapter3, 0).getClass());
		// A broadcast with location 3 switches the pager to index 3, the fourth page, and that
		// page's list, works4, loads 2 orders.
		main.sendBroadcast(new Intent(MyMessageReceiver.ACTION).putExtra("location", 3));
		waitUntil("已完成", () -> w.works4.size() == 2);
		assertEquals(3, w.viewPager.getCurrentItem());
		assertEquals(WorkInformation3.class, open(main, w.adapter4, 0).getClass());
		tap(w.getView().findViewById(R.id.work_fragment_xiao));
		// works5 and works2 stay empty, so these waits are on ps5 and ps2 becoming visible rather
		// than on a list size.
		waitUntil("已取消", () -> w.ps5.getVisibility() == View.VISIBLE);
		tap(w.getView().findViewById(R.id.work_fragment_zhong));
		waitUntil("待处理", () -> w.ps2.getVisibility() == View.VISIBLE);
		assertTrue(w.works5.isEmpty() && w.works2.isEmpty());
	}

	@Test
	public void newOrderPopsUpReadAloudAndAWorkerTakesIt() {
		MainActivity main = start("13800000002", "worker123");
		popsUp("");
		// Order 2's fields joined by spaces. Its address is empty, and the public-area mark shows
		// instead.
		assertEquals("阳光花园 2 物业巡查 13900000102 尽快 3号楼电梯厅墙面渗水", String.join(" ", popText(R.id.tv_village_name),
				popText(R.id.tv_repaird_type), popText(R.id.tv_repairder), popText(R.id.tv_phone), popText(R.id.tv_time), popText(R.id.tv_content)));
		assertEquals(View.VISIBLE, popup().findViewById(R.id.tv_public_area).getVisibility());
		waitUntil("the speech", () -> speech().getLastSpokenText() != null);
		// The spoken text has the empty address between 地址， and 室, followed by the public-area
		// note.
		assertTrue(speech().getLastSpokenText(), speech().getLastSpokenText().startsWith("实时，阳光花园小区，您有一条2,工单需要处理，地址，室，公共区域报事工单"));
		// A worker gets no assign button; the admin test below is the one that taps it.
		assertEquals(View.GONE, popup().findViewById(R.id.tv_admeasure_order).getVisibility());
		tap(popup().findViewById(R.id.tv_accept_order));
		// Taking the order stores 处理中 with this worker's user id 2 as repair_who, and the pop-up
		// closes.
		waitUntil("the order taken", () -> order("2", "repair_status").equals("处理中"));
		assertEquals("2", order("2", "repair_who"));
		assertTrue(popup() == null);
	}

	@Test
	public void anAdminAssignsTheNewOrderWithARemark() {
		MainActivity main = loggedIn("13800000001", "admin123");
		popsUp("");
		tap(popup().findViewById(R.id.tv_admeasure_order));
		Spinner masters = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.sp_attendant);
		// The dispatch dialog's spinner holds two entries. Entry 1 turns out as user 21 in the
		// stored repair_who.
		assertEquals(2, masters.getCount());
		masters.setSelection(1);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dispatch_work_et_beizhu)).setText("带上梯子");
		// Lets the main looper run the work left pending by the selection and the typed remark
		// before the confirm tap.
		shadowOf(Looper.getMainLooper()).idle();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dispatch_work_btn_yes));
		waitUntil("the order assigned", () -> order("2", "repair_status").equals("已分配"));
		// Both the chosen user id, 21, and the typed remark, 带上梯子, reach the stored row.
		assertEquals("21 带上梯子", order("2", "repair_who") + " " + order("2", "remarks"));
	}

	@Test
	public void theNextNewOrderComesHalfAMinuteLaterMuteStopsTheSpeechAndDeclineGoesOffDuty() {
		MainActivity main = start("13800000002", "worker123");
		WorkFragment w = workTab(main);
		popsUp("");
		// Half a minute of main-looper time brings the next new order, order 1 at 1栋2单元301.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		popsUp("1栋2单元301");
		assertEquals("张伟 13900000101 视频工单", popText(R.id.tv_repairder) + " " + popText(R.id.tv_phone) + " " + popText(R.id.tv_content));
		// The phone line must actually be shown, not just set.
		assertTrue(popup().findViewById(R.id.tv_phone).isShown());
		waitUntil("the speech", () -> speech().getLastSpokenText().contains("报修人，张伟,电话，13900000101"));
		tap(popup().findViewById(R.id.tv_mute));
		// Mute must stop the speech engine.
		assertTrue(speech().isStopped());
		// Declining closes the pop-up and takes the worker off duty: the button reads 开工 again,
		// and the server marks user 2 as 空闲.
		tap(popup().findViewById(R.id.tv_no_accept_order));
		assertTrue(popup() == null);
		assertEquals("开工", ((TextView) w.getView().findViewById(R.id.tv_working)).getText().toString());
		waitUntil("off duty", () -> user("2", "work_state").equals("空闲"));
	}

	@Test
	public void goingOnDutyTellsTheServerAndUploadsPositionsWhoseReplyCountsTodaysOrders() {
		// Fixes the server's clock, against which today's order count is taken.
		server.set("clock", "2024-03-05 18:00");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before login because the location client picks GPS when that provider is
		// on at start, and starts nothing when no provider is on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity main = loggedIn("13800000031", "worker123");
		View duty = workTab(main).getView();
		TextView working = duty.findViewById(R.id.tv_working);
		// The first tap goes off duty (button 开工, server 空闲); the second goes back on duty (收工,
		// 繁忙).
		tap(working);
		assertEquals("开工", working.getText().toString());
		waitUntil("off duty", () -> user("31", "work_state").equals("空闲"));
		tap(working);
		assertEquals("收工", working.getText().toString());
		waitUntil("on duty", () -> user("31", "work_state").equals("繁忙"));
		// Five seconds pass before and after the fix so that timed main-looper work can run,
		// including the location updates requested every second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.54);
		here.setLongitude(114.05);
		// The simulated GPS fix reaches the app's listeners as a GPS-type location.
		shadowOf(lm).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The reply to the position upload fills the counts: 2 orders today, and 75.50 as the
		// price.
		waitUntil("the counts", () -> ((TextView) duty.findViewById(R.id.tv_order_count)).getText().toString().equals("2"));
		assertEquals("75.50", ((TextView) duty.findViewById(R.id.tv_order_price)).getText().toString());
		assertEquals("22.54 114.05", user("31", "lat") + " " + user("31", "lng"));
		// Attendance signs send the position kept from the same fix.
		SharePreferenceUtil sp = new SharePreferenceUtil(main);
		assertEquals("22.54 114.05", sp.getString("lat", null) + " " + sp.getString("lng", null));
	}

	/** The system reports the main screen in front, as the push receiver asks it. */
	private static void inFront(MainActivity main) {
		// Only topActivity is set; this is what tells the receiver that the main screen is in
		// front.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(main, MainActivity.class);
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	@Test
	public void aPushedNewOrderWhoseSoundCannotBeLoadedPopsUpWhileTheAppIsInFrontAndIsTaken() {
		MainActivity main = start("13800000002", "worker123");
		// No MediaInfo is registered in this test, so the ring's sound cannot be loaded, yet the
		// pop-up and the speech must still follow.
		popsUp("");
		inFront(main);
		// The extra JSON names order 1; the message text is the push body.
		main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"1\"}")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "您有新工单2"));
		popsUp("1栋2单元301");
		// A notification for the same order that arrives while its pop-up shows must leave that
		// pop-up as it is.
		main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张伟 13900000101 尽快 视频工单", popText(R.id.tv_repairder) + " " + popText(R.id.tv_phone) + " " + popText(R.id.tv_time) + " " + popText(R.id.tv_content));
		waitUntil("the speech", () -> speech().getLastSpokenText().contains("地址，1栋2单元301室，报修人，张伟"));
		tap(popup().findViewById(R.id.tv_accept_order));
		waitUntil("the order taken", () -> order("1", "repair_status").equals("处理中"));
		assertEquals("2", order("1", "repair_who"));
	}

	@Test
	public void aPushedOrderRingsAndOpeningItsNotificationOpensTheOrder() {
		MainActivity main = loggedIn("13800000002", "worker123");
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of each MediaPlayer created, so the first one can be checked as
		// started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every source gets media info of 250 ms duration with no preparation delay, so the ring
		// loads and plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
		main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"3\"}")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "您有新工单2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"3\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the notification starts an activity carrying orderid 3. That activity starts the
		// order's screen in turn, and the test waits for this second start.
		Activity again = next(main);
		assertEquals("3", again.getIntent().getStringExtra("orderid"));
		waitUntil("the order", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity order = next(again);
		assertEquals(WorkInformation1.class, order.getClass());
		// Order 3 is BX20240302001, still in status 已分配, and it opens in WorkInformation1.
		assertEquals("BX20240302001", ((Work) order.getIntent().getSerializableExtra("work")).getRepair_no());
		assertEquals("已分配", ((TextView) order.findViewById(R.id.repair_status)).getText().toString());
	}

	@Test
	public void aPushedNotificationInTheBackgroundIsPostedWithItsSound() {
		MainActivity main = loggedIn("13800000002", "worker123");
		// No inFront call is made here, and the voice field names the raw sound the notification
		// should use.
		main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"3\",\"voice\":\"meilin_repair_notice\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 1, and its channel's sound is the raw resource named
		// by voice.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n.getSmallIcon());
		assertEquals(Uri.parse("android.resource://" + main.getPackageName() + "/" + R.raw.meilin_repair_notice), nm.getNotificationChannel(n.getChannelId()).getSound());
	}
}
