/*
 * Tests the residents directory reached from the main screen's bottom bar. Buildings are pager
 * tabs, and each page lists a building's units beside an expandable list of rooms whose children
 * are residents. Helpers collect visible texts depth first, find the page on screen from its left
 * edge and scroll offset, expand every room, and tell a resident's sex from the icon's resource.
 * Pull-to-refresh is driven by synthetic touch events and then finished by calling the listener;
 * the reload uses the "community_id" preference. Further tests cover the cached directory when
 * offline, opening a chat from a resident, and the friend list on Main2Activity.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.ContactsActivity;
import com.sellenex.lfgj.activity.Main2Activity;
import com.sellenex.lfgj.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ContactsActivity opens from the main screen's bottom bar (消息); Main2Activity, started by nothing in the app, from an explicit intent. */
public class ContactsTest extends AppTestBase {
	/**
	 * Building tabs expected for the directory loaded right after login, before any community
	 * change.
	 */
	private static final List<String> COMMUNITY1 = Arrays.asList("1栋", "2栋", "3栋");

	private Activity directory(MainActivity main) {
		tap(main, R.id.mian_lil5);
		Activity d = next(main);
		assertShows(d, ContactsActivity.class);
		// The indicator gaining visible texts marks the directory reply as handled.
		waitUntil("the directory", () -> !texts(d.findViewById(R.id.indicator)).isEmpty());
		return d;
	}

	/** The texts of the views under v, depth first. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// An invisible or GONE view hides its whole subtree. Any TextView, including buttons,
		// counts as one text, and its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		} else if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The page of the building tab shown. */
	private static View page(Activity d) {
		ViewPager pager = d.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager keeps neighbouring pages as children laid out side by side. The shown one
			// starts exactly at the pager's scroll offset, so a pager caught mid-scroll matches
			// none and throws.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static ExpandableListView rooms(Activity d) {
		return page(d).findViewById(R.id.el_info_detail_pager);
	}

	/** The chosen unit's rooms, all opened: room numbers, then their residents as "name sex". */
	private static List<String> shown(Activity d) {
		ExpandableListView rooms = rooms(d);
		// Every room is expanded, then 20 ms of looper time lets the list lay out its new rows
		// before they are read.
		for (int i = 0; i < rooms.getExpandableListAdapter().getGroupCount(); i++) {
			rooms.expandGroup(i);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rooms.getChildCount(); i++) {
			// Only laid-out rows are read. A row with a sex icon is a resident (name plus 男 if the
			// icon is R.drawable.man, else 女); any other row is a room number.
			ImageView sex = rooms.getChildAt(i).findViewById(R.id.iv_sex);
			String name = ((TextView) rooms.getChildAt(i).findViewById(R.id.group_title)).getText().toString();
			out.add(sex == null ? name : name + (shadowOf(sex.getDrawable()).getCreatedFromResId() == R.drawable.man ? " 男" : " 女"));
		}
		return out;
	}

	private static View resident(Activity d, String name) {
		// Expands all rooms first, so residents under closed rooms are found too.
		shown(d);
		ExpandableListView rooms = rooms(d);
		for (int i = 0; i < rooms.getChildCount(); i++) {
			if (rooms.getChildAt(i).findViewById(R.id.iv_sex) != null && texts(rooms.getChildAt(i)).contains(name)) {
				return rooms.getChildAt(i);
			}
		}
		throw new AssertionError(name + " is not shown");
	}

	private static void unit(Activity d, int position) {
		ListView units = page(d).findViewById(R.id.lv_info_detail_pager);
		// The child index is used as the position, which holds only while the unit list is not
		// scrolled.
		units.performItemClick(units.getChildAt(position), position, position);
	}

	/**
	 * Drags a finger down over the directory, as a user pulls it to refresh. Robolectric draws no
	 * frames, so the spinner's animation, whose end calls the listener, is finished by hand.
	 */
	private static void pullDown(Activity d) {
		// One DOWN at y 10, ten MOVEs 60 px apart, then UP at 610 over 240 ms: a long enough pull
		// to set the layout refreshing, which is asserted before the listener is called by hand.
		SwipeRefreshLayout v = d.findViewById(R.id.wrl_contact);
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
		assertTrue(v.isRefreshing());
		((SwipeRefreshLayout.OnRefreshListener) d).onRefresh();
	}

	@Test
	public void directoryHasATabPerBuildingAndAUnitListsItsRoomsWithResidents() {
		Activity d = directory(loggedIn(LoginTest.ADMIN, "admin123"));
		assertEquals(COMMUNITY1, texts(d.findViewById(R.id.indicator)));
		assertEquals(Arrays.asList("1单元", "2单元"), texts(page(d).findViewById(R.id.lv_info_detail_pager)));
		assertEquals(Arrays.asList("201", "陈静 女"), shown(d));

		unit(d, 1);
		assertEquals(Arrays.asList("102", "孙丽 女", "301", "张伟 男", "小伟 男"), shown(d));
		ImageView avatar = resident(d, "张伟").findViewById(R.id.liv_user_avater);
		waitUntil("张伟's picture", () -> avatar.getDrawable() != null);
	}

	@Test
	public void pullingReloadsTheDirectoryOfTheCurrentCommunity() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		Activity d = directory(main);
		// Changed after the directory is open, so only the refresh can show the other community's
		// single building.
		new SharePreferenceUtil(main).setString("community_id", "2");
		pullDown(d);
		waitUntil("the other community", () -> texts(d.findViewById(R.id.indicator)).equals(Arrays.asList("5栋")));
		assertEquals(Arrays.asList("301", "周杰 男"), shown(d));
	}

	@Test
	public void offlineTheLastGoodDirectoryIsShownEvenAfterARefusedRefresh() {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity d = directory(main);
		new SharePreferenceUtil(main).setString("community_id", "2");
		pullDown(d);
		// The spinner stopping marks the refused reply as handled; the tabs must still be
		// community 1's.
		waitUntil("the refused reply", () -> !((SwipeRefreshLayout) d.findViewById(R.id.wrl_contact)).isRefreshing());
		assertEquals(COMMUNITY1, texts(d.findViewById(R.id.indicator)));

		// With no active network the app is offline. The reopened directory must come from the
		// last good load, not from the refused one.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(main, R.id.mian_lil5);
		Activity cached = next(main);
		assertEquals(COMMUNITY1, texts(cached.findViewById(R.id.indicator)));
		assertEquals(Arrays.asList("201", "陈静 女"), shown(cached));
	}

	@Test
	public void tappingAResidentOpensAChatWithTheirAccount() {
		Activity d = directory(loggedIn(LoginTest.ADMIN, "admin123"));
		unit(d, 1);
		View zhang = resident(d, "张伟");
		ExpandableListView rooms = rooms(d);
		// The flat position comes from the list itself, since the row sits below expanded groups;
		// the chat opens with the resident's IM account.
		rooms.performItemClick(zhang, rooms.getPositionForView(zhang), 0);
		Activity chat = next(d);
		assertEquals("owner3", chat.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
		assertTrue(texts(chat.getWindow().getDecorView()).contains("张伟"));
	}

	@Test
	public void friendListShowsTheResidentsTheImServiceHoldsOnceTheDirectoryIsLoaded() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		Activity before = open(main, new Intent(main, Main2Activity.class));
		// Before the directory is loaded, the friend list shows only 暂无好友 (no friends).
		assertEquals(Arrays.asList("暂无好友"), texts(before.findViewById(R.id.fl_test)));

		directory(main);
		Activity friends = open(main, new Intent(main, Main2Activity.class));
		// After one directory load, the eight residents appear as friends.
		assertEquals(Arrays.asList("陈静", "孙丽", "张伟", "小伟", "李娜", "刘洋", "王强", "赵敏"), texts(friends.findViewById(R.id.fl_test)));
	}
}
