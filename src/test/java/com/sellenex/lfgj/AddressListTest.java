/*
 * Robolectric tests of the phone book screen: grouped listing, the offline state, adding, editing,
 * swipe-to-delete and calling. Helpers open the book from a logged-in main screen, read the
 * laid-out rows as text, find a contact row by name, and force a reload by resuming the activity
 * and waiting for a new adapter. Changes are confirmed by looking up rows in the server's contacts
 * table by wab_id.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.sellenex.lfgj.activity.AddressListActivity;
import com.sellenex.lfgj.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * These cases rely on the seeded data: five contact rows before any add, the first own contact at
 * wab_id 1, the engineering contact at 3, and wab_id 6 for the next contact added.
 */
public class AddressListTest extends AppTestBase {
	/** Opens the phone book from the logged-in main screen, as its home tile does, and waits for the list. */
	private Activity book() {
		MainActivity main = loggedIn("13800000001", "admin123");
		Activity book = open(main, new Intent(main, AddressListActivity.class));
		waitUntil("the phone book", () -> !shown(book).isEmpty());
		return book;
	}

	/** The list as shown: group names, and contacts as "name number". */
	private List<String> shown(Activity book) {
		// Runs main-looper work queued over 20 ms, so pending list updates are laid out before the
		// rows are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ExpandableListView list = book.findViewById(R.id.lv_address_list);
		List<String> out = new ArrayList<>();
		// Only child views currently laid out are read, so rows off screen are left out.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			TextView number = v.findViewById(R.id.tv_phone_number);
			// Group rows have no tv_phone_number and appear as the bare name; contact rows become
			// a string such as "name 13911110001".
			out.add(((TextView) v.findViewById(R.id.tv_phone_name)).getText() + (number == null ? "" : " " + number.getText()));
		}
		return out;
	}

	private View row(Activity book, String name) {
		ExpandableListView list = book.findViewById(R.id.lv_address_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Only contact rows can match, so a group with the same name is skipped.
			if (v.findViewById(R.id.tv_phone_number) != null && name.equals(((TextView) v.findViewById(R.id.tv_phone_name)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError(name + " is not shown");
	}

	/** Back on the phone book after the screen above it closed. */
	private List<String> back(Activity book) {
		ExpandableListView list = book.findViewById(R.id.lv_address_list);
		// Remembers the current adapter; the wait ends once the list holds a different adapter
		// object.
		Object before = list.getExpandableListAdapter();
		// Calls onResume directly, as returning from the screen above would.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(book);
		waitUntil("the reloaded list", () -> list.getExpandableListAdapter() != before);
		return shown(book);
	}

	/** Fills the add form (name, the address, company, phone) and taps 保存. */
	private Activity saveNew(Activity book, String address) {
		// On the detail screen the form is saved by tapping rel4.
		tap(book, R.id.iv_add_phone);
		Activity detail = next(book);
		type(detail, R.id.edt_name, "刘电工");
		type(detail, R.id.edt_address, address);
		type(detail, R.id.edt_company_name, "物业工程部");
		type(detail, R.id.edt_contact_way, "13922223333");
		tap(detail, R.id.rel4);
		return detail;
	}

	private JsonObject contact(String wabId) {
		// Gives null when no row has that wab_id, which the delete cases wait for.
		return server.rows("contacts").stream().filter(c -> c.get("wab_id").getAsString().equals(wabId)).findFirst().orElse(null);
	}

	@Test
	public void listsTheCommunitysContactsByGroupAfterOnesOwn() {
		assertEquals(Arrays.asList("我的联系人", "张师傅 13911110001", "物业服务中心", "客服前台 057188880001", "工程部 057188880002",
				"公共服务", "燃气抢修 96777"), shown(book()));
	}

	@Test
	public void offlineItSaysThereIsNoData() {
		MainActivity main = loggedIn("13800000001", "admin123");
		// Removes the active network before the screen opens, so it starts offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity book = open(main, new Intent(main, AddressListActivity.class));
		assertTrue(book.findViewById(R.id.tv_nodatas).isShown());
		assertEquals(View.GONE, book.findViewById(R.id.lv_address_list).getVisibility());
	}

	@Test
	public void contactsAreShownWhenTheNetworkIsBackOnReturn() {
		MainActivity main = loggedIn("13800000001", "admin123");
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the online NetworkInfo so it can be restored after the screen has opened offline.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		Activity book = open(main, new Intent(main, AddressListActivity.class));
		shadowOf(net).setActiveNetworkInfo(online);
		// Resuming with the network restored must bring a new adapter, which back() waits for.
		back(book);
		assertTrue(book.findViewById(R.id.lv_address_list).isShown());
		assertEquals(View.GONE, book.findViewById(R.id.tv_nodatas).getVisibility());
	}

	@Test
	public void addedContactIsListedAndKeepsItsAddressAndCompanyWhenItsPhoneIsEdited() {
		Activity book = book();
		Activity detail = saveNew(book, "阳光花园-5号楼");
		// The detail screen finishing marks the save as done.
		waitUntil("the save", detail::isFinishing);

		// The added contact takes wab_id 6 with user_id 1, and the company is stored under
		// commpany_name.
		JsonObject added = contact("6");
		assertEquals("刘电工", added.get("contacts").getAsString());
		assertEquals("1", added.get("user_id").getAsString());
		assertEquals("物业工程部", added.get("commpany_name").getAsString());
		// The new contact sorts after the existing own contact within 我的联系人.
		assertEquals(Arrays.asList("我的联系人", "张师傅 13911110001", "刘电工 13922223333"), back(book).subList(0, 3));

		// Tapping the row's front part opens the contact's detail screen in view mode.
		row(book, "刘电工").findViewById(R.id.ll_fontview).performClick();
		Activity shown = next(book);
		assertEquals("阳光花园-5号楼", ((TextView) shown.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("物业工程部", ((TextView) shown.findViewById(R.id.tv_company_name)).getText().toString());
		// The first tap on rel4 switches to edit mode and the second saves; only the phone is
		// retyped, so address and company must survive the save.
		tap(shown, R.id.rel4);
		type(shown, R.id.edt_contact_way, "13922224444");
		tap(shown, R.id.rel4);
		// Waits on the server row itself rather than on the screen finishing.
		waitUntil("the edit", () -> contact("6").get("phone").getAsString().equals("13922224444"));
		assertEquals("阳光花园-5号楼", contact("6").get("address").getAsString());
		assertEquals("物业工程部", contact("6").get("commpany_name").getAsString());
	}

	@Test
	public void editedContactIsChanged() {
		Activity book = book();
		row(book, "工程部").findViewById(R.id.ll_fontview).performClick();
		Activity detail = next(book);
		assertEquals("057188880002", ((TextView) detail.findViewById(R.id.tv_contact_way)).getText().toString());
		tap(detail, R.id.rel4);
		// ll_edit is shown once rel4 has switched the screen to edit mode.
		assertTrue(detail.findViewById(R.id.ll_edit).isShown());
		type(detail, R.id.edt_contact_way, "057188880009");
		tap(detail, R.id.rel4);
		waitUntil("the save", detail::isFinishing);

		assertEquals("057188880009", contact("3").get("phone").getAsString());
		assertTrue(back(book).contains("工程部 057188880009"));
	}

	@Test
	public void swipedOwnContactIsDeletedFromListAndServer() {
		Activity book = book();
		View row = row(book, "张师傅");
		View front = row.findViewById(R.id.ll_fontview);
		// A synthetic drag on the front view, from x 200 to x 50, then up; after this 150 px pull
		// the front must be shifted left by exactly the delete button's width, within half a
		// pixel.
		long t = SystemClock.uptimeMillis();
		front.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
		MotionEvent mv = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 22, 0);
		front.dispatchTouchEvent(mv);
		front.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 22, 0));
		assertEquals(-row.findViewById(R.id.btn_delete).getWidth(), front.getTranslationX(), 0.5);

		tap(book, R.id.btn_delete);
		// The row leaves the displayed list at once, before the server confirms; the server-side
		// delete is waited for afterwards.
		assertFalse(shown(book).contains("张师傅 13911110001"));
		waitUntil("the delete", () -> contact("1") == null);
		// After the reload 物业服务中心 directly follows 我的联系人, so no own contact remains.
		assertEquals(Arrays.asList("我的联系人", "物业服务中心"), back(book).subList(0, 2));
	}

	@Test
	public void twoOwnContactsDeletedBeforeTheServerAnswersAreBothDeleted() {
		Activity book = book();
		waitUntil("the save", saveNew(book, "阳光花园-5号楼")::isFinishing);
		back(book);
		ExpandableListView list = book.findViewById(R.id.lv_address_list);
		// Both deletes are clicked without waiting on the server in between, so two requests are
		// outstanding at once.
		row(book, "张师傅").findViewById(R.id.btn_delete).performClick();
		// Measures and lays out the list again so the row views reflect the first removal before
		// the second row is looked up.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		row(book, "刘电工").findViewById(R.id.btn_delete).performClick();
		waitUntil("both contacts deleted on the server", () -> contact("1") == null && contact("6") == null);
	}

	@Test
	public void phoneIconCallsTheNumber() {
		Activity book = book();
		row(book, "燃气抢修").findViewById(R.id.iv_call_phone).performClick();
		// The call shows up as the next started activity: ACTION_CALL with a tel: URI of the
		// number as listed.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:96777", call.getDataString());
	}

	@Test
	public void contactWithAnEmptyFieldIsNotSaved() {
		// An empty address leaves the form incomplete.
		Activity detail = saveNew(book(), "");

		// The toast uses a custom view, so its text is read from R.id.textView.
		assertEquals("请完善信息", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
		assertFalse(detail.isFinishing());
		// The server still holds its five seeded rows, so no contact was added.
		assertEquals(5, server.rows("contacts").size());
	}
}
