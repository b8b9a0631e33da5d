/*
 * Tests the manager's order screen, which has four tabs backed by ViewPager fragments. `tab` taps
 * a tab, waits for that page's fragment view and adapter, and reads the rows as "status name
 * price". `order` opens a row's detail screen, `decide` taps confirm or cancel and waits for the
 * detail screen to close, and `back` resumes the list and waits for a new adapter. `status` reads
 * an order's status straight from the stub server's table, so each change is checked both on the
 * server and in the reloaded list.
 */
package com.sellenex.lfgj;

import static com.sellenex.lfgj.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.ManagerInfoActivity;
import com.sellenex.lfgj.activity.ManagerInfoActivity2;
import com.sellenex.lfgj.activity.ManagerServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManagerServiceTest extends AppTestBase {
	/**
	 * Tab positions, used both as the child index in the tab strip and as the ViewPager page
	 * position.
	 */
	static final int EXPRESS = 0, WATER = 1, HOME = 2, REPAIR = 3;

	/** The service screen, opened as the home tile 管家服务 does. */
	private Activity services() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		return open(main, new Intent(main, ManagerServiceActivity.class));
	}

	private ListView list(Activity screen, int tab) {
		// Pager fragments are tagged "android:switcher:<pager id>:<position>". This returns null
		// until the page's fragment exists and has a view.
		Fragment page = ((ManagerServiceActivity) screen).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_manager + ":" + tab);
		return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.rv_express);
	}

	/** Taps the tab and returns its rows once loaded, as "status name price". */
	private List<String> tab(Activity screen, int tab) {
		((ViewGroup) ((ViewGroup) screen.findViewById(R.id.layout_tab)).getChildAt(0)).getChildAt(tab).performClick();
		// The first child of layout_tab holds the tab views in page order. After the adapter
		// appears, one more second of idling lets the rows load.
		waitUntil("the list", () -> list(screen, tab) != null && list(screen, tab).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListAdapter adapter = list(screen, tab).getAdapter();
		List<String> out = new ArrayList<>();
		// The loop leaves out the adapter's last item, so only order rows are returned.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, list(screen, tab));
			out.add(shown(row, R.id.tv_express_state) + " " + shown(row, R.id.tv_express_name) + " " + shown(row, R.id.tv_express_price));
		}
		return out;
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Shows the tab, taps the row's order and returns its detail screen. */
	private Activity order(Activity screen, int tab, int position) {
		tab(screen, tab);
		ListView list = list(screen, tab);
		// The click is sent to ll_express_layout inside a freshly built row, the view that opens
		// the detail screen.
		list.getAdapter().getView(position, null, list).findViewById(R.id.ll_express_layout).performClick();
		return next(screen);
	}

	/** Taps confirm or cancel; returns once the screen closes on the reply. */
	private void decide(Activity info, int button) {
		tap(info, button);
		waitUntil("the reply", info::isFinishing);
	}

	/** Back on the list after the detail closed: its pages reload. */
	private void back(Activity screen, int tab) {
		// The old adapter is kept so the wait can end once resuming installs a different adapter
		// object. A reload that reused the same adapter would never satisfy it.
		ListAdapter before = list(screen, tab).getAdapter();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		waitUntil("the reloaded list", () -> list(screen, tab).getAdapter() != before);
	}

	private String status(String table, String key, String id) {
		// Takes the first row whose key matches; `get()` throws if no row does.
		return server.rows(table).stream().filter(o -> o.get(key).getAsString().equals(id)).findFirst().get().get("status").getAsString();
	}

	@Test
	public void eachTabListsTheCommunitysOrdersOfItsKind() {
		Activity screen = services();
		assertEquals("快递", text(screen, R.id.headerview_middle_textview));
		assertEquals(Arrays.asList("待处理 圆通快递 10.00", "待处理 中通快递 8.00", "已处理 顺丰快递 12.00"), tab(screen, EXPRESS));
		assertEquals(Arrays.asList("待处理 送水服务 102", "已处理 送水服务 101"), tab(screen, WATER));
		assertEquals(Arrays.asList("待处理 家政服务 201"), tab(screen, HOME));
		assertEquals(Arrays.asList("已取消 维修服务 302", "待处理 维修服务 301"), tab(screen, REPAIR));
	}

	@Test
	public void confirmingAnExpressOrderSetsItHandled() {
		Activity screen = services();
		// Position 1 on the express tab is the pending 中通快递 order, exservice_id 2.
		Activity info = order(screen, EXPRESS, 1);
		assertEquals(ManagerInfoActivity.class, info.getClass());
		assertEquals("订单详情", text(info, R.id.headerview_middle_textview));
		assertEquals(Arrays.asList("刘芳    13911110002", "阳光花园3幢1单元303", "2024-03-05 14:30:00", "一箱衣服", "KD202403050002"),
				Arrays.asList(text(info, R.id.tv_info_name), text(info, R.id.tv_info_job), text(info, R.id.tv_info_posttime),
						text(info, R.id.tv_info_remarks), text(info, R.id.tv_info_order_number)));
		decide(info, R.id.tv_comfirm);

		assertEquals("已处理", status("express_orders", "exservice_id", "2"));
		back(screen, EXPRESS);
		assertEquals(Arrays.asList("待处理 圆通快递 10.00", "已处理 中通快递 8.00", "已处理 顺丰快递 12.00"), tab(screen, EXPRESS));
	}

	@Test
	public void cancellingARepairServiceOrderSetsItCancelled() {
		Activity screen = services();
		// Position 1 on the repair tab is the pending order 301, hservice_id 4.
		Activity info = order(screen, REPAIR, 1);
		assertEquals(ManagerInfoActivity2.class, info.getClass());
		assertEquals("周涛    13911110008", text(info, R.id.tv_info_name));
		assertEquals("厨房水龙头漏水", text(info, R.id.tv_info_remarks));
		decide(info, R.id.tv_cancle);

		assertEquals("已取消", status("service_orders", "hservice_id", "4"));
		back(screen, REPAIR);
		assertEquals(Arrays.asList("已取消 维修服务 302", "已取消 维修服务 301"), tab(screen, REPAIR));
	}

	@Test
	public void aHandledOrderIsNotChangedAgain() {
		// Position 1 on the water tab is already handled. Cancelling it shows the refusal toast,
		// leaves the detail screen open and leaves the server row unchanged.
		Activity info = order(services(), WATER, 1);
		tap(info, R.id.tv_cancle);
		waitUntil("the reply", () -> ShadowToast.getLatestToast() != null);

		assertEquals("该订单已处理", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
		assertFalse(info.isFinishing());
		assertEquals("已处理", status("service_orders", "hservice_id", "1"));
	}
}
