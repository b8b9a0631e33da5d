/*
 * Tests the lookup and list screens reached after login. The search menu opens the client, house,
 * contract and car lookups: each must swap its query panel for its information panel when
 * searched, and some first need a choice in a single-choice dialog. Charge and service lookups
 * combine several choices and open record lists of five rows. The dispatch list opens a detail
 * screen, the residents screen switches building and unit and expands rooms, and the exception and
 * task screens open with fixed row counts.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellenex.lfgj.activity.AssignWorkActivity;
import com.sellenex.lfgj.activity.AssignWorkInformationActivity;
import com.sellenex.lfgj.activity.ChargeRecordActivity;
import com.sellenex.lfgj.activity.ClientActivity;
import com.sellenex.lfgj.activity.ExceptionEquipmentActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.QingNianHuiActivity;
import com.sellenex.lfgj.activity.SearchActivity;
import com.sellenex.lfgj.activity.SearchInformationActivity;
import com.sellenex.lfgj.activity.ServiceRecordActivity;
import com.sellenex.lfgj.activity.TaskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LookupTest extends AppTestBase {

	private Activity search(MainActivity main) {
		return open(main, new Intent(main, SearchInformationActivity.class));
	}

	/** Picks an entry of the single-choice dialog the last tap opened. */
	private void pick(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * `performClick` returns true only if a click listener ran. Before the search the query panel
	 * is visible and the information panel gone, and after it the reverse.
	 */
	private static void assertSwapsPanels(Activity a, int query, int info, int search) {
		assertEquals(View.VISIBLE, a.findViewById(query).getVisibility());
		assertEquals(View.GONE, a.findViewById(info).getVisibility());
		assertTrue(a.findViewById(search).performClick());
		assertEquals(View.GONE, a.findViewById(query).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(info).getVisibility());
	}

	@Test
	public void searchEntriesOpenLookupsThatPickAndSwapToTheirInformation() {
		Activity menu = search(loggedIn("13800000001", "admin123"));
		assertEquals("移动查询", text(menu, R.id.headerview_middle_textview));

		tap(menu, R.id.search_information_kehu);
		Activity client = next(menu);
		assertShows(client, ClientActivity.class);
		assertSwapsPanels(client, R.id.client_main_chaxun, R.id.client_main_information, R.id.client_main_search);

		tap(menu, R.id.search_information_fangchan);
		Activity house = next(menu);
		assertSwapsPanels(house, R.id.house_main_chaxun, R.id.house_main_information, R.id.house_main_search);

		tap(menu, R.id.search_information_hetong);
		Activity contract = next(menu);
		tap(contract, R.id.contract_main_show);
		pick(1);
		assertEquals("水力合同", text(contract, R.id.contract_main_spinner));
		assertSwapsPanels(contract, R.id.contract_main_chaxun, R.id.contract_main_information, R.id.contract_main_search);

		tap(menu, R.id.search_information_cheliang);
		Activity car = next(menu);
		type(car, R.id.car_main_car_number, "京A12345");
		tap(car, R.id.car_main_show);
		pick(2);
		assertEquals("中型轿车", text(car, R.id.car_main_spinner));
		assertSwapsPanels(car, R.id.car_main_chaxun, R.id.car_main_information, R.id.car_main_search);
	}

	@Test
	public void chargeAndServiceLookupsPickThenOpenTheirRecords() {
		Activity menu = search(loggedIn("13800000002", "worker123"));
		tap(menu, R.id.search_information_shoufei);
		Activity charge = next(menu);
		tap(charge, R.id.charge_main_show1);
		// Index 2 gives "三单元", 4 gives "2015", and 11 gives "12月", the twelfth month, because
		// indexes count from 0.
		pick(2);
		tap(charge, R.id.charge_main_show2);
		pick(4);
		tap(charge, R.id.charge_main_show3);
		pick(11);
		assertEquals("三单元 2015 12月", text(charge, R.id.charge_main_number) + " "
				+ text(charge, R.id.charge_main_year_number) + " " + text(charge, R.id.charge_main_month_number));
		tap(charge, R.id.charge_main_search);
		Activity records = next(charge);
		assertShows(records, ChargeRecordActivity.class);
		assertEquals("收费历史", text(records, R.id.headerview_middle_textview));
		assertEquals(5, ((ListView) records.findViewById(R.id.charge_record_main_list)).getCount());

		tap(menu, R.id.search_information_fuwu);
		Activity service = next(menu);
		tap(service, R.id.service_main_show1);
		// Index 0 is "2013" and index 5 is "6月".
		pick(0);
		tap(service, R.id.service_main_show2);
		pick(5);
		assertEquals("2013 6月", text(service, R.id.service_main_tv_year) + " " + text(service, R.id.service_main_tv_month));
		tap(service, R.id.service_main_search);
		Activity history = next(service);
		assertShows(history, ServiceRecordActivity.class);
		assertEquals(5, ((ListView) history.findViewById(R.id.service_record_main_list)).getCount());
	}

	@Test
	public void dispatchListRowOpensItsDetail() {
		MainActivity main = loggedIn("13800000001", "admin123");
		Activity list = open(main, new Intent(main, AssignWorkActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.assign_work_main_lv);
		assertEquals(7, lv.getCount());
		// `getChildAt` counts laid-out children, so child 3 is position 3 only while the list
		// starts at its first row.
		lv.performItemClick(lv.getChildAt(3), 3, 3);
		Activity detail = next(list);
		assertShows(detail, AssignWorkInformationActivity.class);
		assertEquals("派工详情", text(detail, R.id.headerview_middle_textview));
		tap(detail, R.id.rel1);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void residentsScreenSwitchesBuildingsAndUnitsAndExpandsRooms() {
		MainActivity main = loggedIn("13800000001", "admin123");
		Activity a = open(main, new Intent(main, QingNianHuiActivity.class));
		RecyclerView recy = (RecyclerView) a.findViewById(R.id.my_recycler_view);
		assertEquals(6, recy.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, louFlag(recy, 0));

		// Left at the first building changes nothing.
		tap(a, R.id.qingnianhui_main_left); // already at the first building
		assertEquals(View.VISIBLE, louFlag(recy, 0));
		tap(a, R.id.qingnianhui_main_right);
		assertEquals(View.INVISIBLE, louFlag(recy, 0));
		assertEquals(View.VISIBLE, louFlag(recy, 1));
		// Tapping building 2 directly moves the flag off building 1.
		assertTrue(recy.findViewHolderForAdapterPosition(2).itemView.performClick());
		assertEquals(View.VISIBLE, louFlag(recy, 2));
		assertEquals(View.INVISIBLE, louFlag(recy, 1));

		ListView units = (ListView) a.findViewById(R.id.qingnianhui_main_lv);
		units.performItemClick(units.getChildAt(2), 2, 2);
		layout();
		assertEquals(View.GONE, units.getChildAt(0).findViewById(R.id.danyuan_item_flag).getVisibility());
		assertEquals(View.VISIBLE, units.getChildAt(2).findViewById(R.id.danyuan_item_flag).getVisibility());
		assertEquals("三单元", ((TextView) units.getChildAt(2).findViewById(R.id.danyuan_item_context)).getText().toString());

		ExpandableListView rooms = (ExpandableListView) a.findViewById(R.id.qingnianhui_main_exlv);
		View room101 = rooms.getChildAt(0);
		// Room 101 shows its resident count, 3. Child 5 is room 106, which has nobody and shows
		// the invite view.
		assertEquals("(3)", ((TextView) room101.findViewById(R.id.element_item_count)).getText().toString());
		assertEquals(View.VISIBLE, rooms.getChildAt(5).findViewById(R.id.element_item_yaoqing).getVisibility()); // 106 has nobody
		// Once group 0 is expanded, its residents follow it, so child 1 is its first resident. A
		// second click collapses it again and shows the right arrow.
		rooms.performItemClick(room101, 0, 0);
		layout();
		assertTrue(rooms.isGroupExpanded(0));
		assertEquals(View.VISIBLE, room101.findViewById(R.id.element_item_down).getVisibility());
		assertEquals("李先生", ((TextView) rooms.getChildAt(1).findViewById(R.id.child_element_text)).getText().toString());
		rooms.performItemClick(room101, 0, 0);
		assertEquals(View.VISIBLE, room101.findViewById(R.id.element_item_right).getVisibility());

		tap(a, R.id.rel3);
		assertShows(next(a), SearchActivity.class);
	}

	/**
	 * Advances the main looper 100 ms so pending layout runs; `findViewHolderForAdapterPosition`
	 * returns null for positions not yet laid out.
	 */
	private void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private int louFlag(RecyclerView recy, int position) {
		layout();
		return recy.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lou_item_flag).getVisibility();
	}

	@Test
	public void exceptionEquipmentAndTaskScreensOpenWithTheirLists() {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity exceptions = open(main, new Intent(main, ExceptionEquipmentActivity.class));
		assertEquals("异常设备", text(exceptions, R.id.headerview_middle_textview));
		assertEquals(6, ((ListView) exceptions.findViewById(R.id.exception_equipment_main_lv)).getCount());

		Activity tasks = open(main, new Intent(main, TaskActivity.class));
		assertEquals("任务", text(tasks, R.id.headerview_middle_textview));
		ListView lv = (ListView) tasks.findViewById(R.id.task_main_lv);
		// The first task row holds its task number.
		assertEquals(13, lv.getCount());
		assertEquals("RE201565236255", ((TextView) lv.getChildAt(0).findViewById(R.id.string_item_tv1)).getText().toString());
	}
}
