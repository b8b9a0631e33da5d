/*
 * Tests the review of owner registrations. It covers a pending list in a RecyclerView paged ten at
 * a time, a detail screen with data and photos, and agree or refuse decisions sent to the test
 * server. The helpers open the list as the admin, read a row's text after running the main looper,
 * and scroll to load the next page. The decide helper runs a decision through the detail screen's
 * popup and waits for the answering toast. Each decision is then checked against the server's
 * owner_audits rows by audit_id. A resume of the list must reload it from the first page.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellenex.lfgj.activity.AuditInfoActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.OwnerAuditActivity;
import com.sellenex.lfgj.bean.OwnerAuditBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

public class OwnerAuditTest extends AppTestBase {

	private OwnerAuditActivity list() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		OwnerAuditActivity list = (OwnerAuditActivity) open(main, new Intent(main, OwnerAuditActivity.class));
		// Treats the list as loaded only once ten rows are in. rows gives -1 while no adapter is
		// set, so the wait keeps polling instead of failing on a null adapter.
		waitUntil("the list", () -> rows(list) == 10);
		return list;
	}

	private static RecyclerView rv(Activity list) {
		return (RecyclerView) list.findViewById(R.id.rv_owner_audit);
	}

	private static int rows(Activity list) {
		RecyclerView.Adapter<?> a = rv(list).getAdapter();
		return a == null ? -1 : a.getItemCount();
	}

	private static String text(Activity a, int row, int id) {
		// Runs the main looper first so pending layout binds the view holders.
		// findViewHolderForAdapterPosition gives null for a row that is not laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) rv(a).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
	}

	private void nextPage(OwnerAuditActivity list) {
		// Scrolls 5000 pixels down to carry the list past its last row. Two seconds of looper time
		// let the smooth scroll finish, and the page loaded after it must raise the count from 10
		// to 12.
		rv(list).smoothScrollBy(0, 5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitUntil("the next page", () -> rows(list) == 12);
	}

	/** Taps the row, types the remark in the popup of the button and confirms; returns once the reply is handled. */
	private AuditInfoActivity decide(OwnerAuditActivity list, int row, int button, String remark) {
		rv(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rl_item).performClick();
		AuditInfoActivity info = (AuditInfoActivity) next(list);
		// Clears earlier toasts so the wait below ends only on the toast that answers this
		// decision.
		ShadowToast.reset();
		tap(info, button);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) pop.getContentView().findViewById(R.id.et_remarks)).setText(remark);
		pop.getContentView().findViewById(R.id.tv_comfirm).performClick();
		waitUntil("the decision", () -> ShadowToast.getLatestToast() != null);
		return info;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}

	private static JsonObject audit(server.Server s, String id) {
		// Takes the first server row whose audit_id matches. get() throws when no row has that id,
		// which fails the test.
		return s.rows("owner_audits").stream().filter(r -> r.get("audit_id").getAsString().equals(id)).findFirst().get();
	}

	@Test
	public void listShowsPendingOfTheCommunityPagesOnScrollAndRefreshReloads() {
		OwnerAuditActivity list = list();
		assertEquals("朱琳", text(list, 0, R.id.tv_name));
		assertEquals("2024-03-12 09:24:00", text(list, 0, R.id.tv_owner_audit_time));

		nextPage(list);

		// Calls the refresh handler directly, as a pull-to-refresh would. It must cut the list
		// back to the first ten rows.
		list.onRefresh();
		waitUntil("the reload", () -> rows(list) == 10);
		assertEquals("朱琳", text(list, 0, R.id.tv_name));
	}

	@Test
	public void openedRegistrationShowsDataAndPhotosAndApprovalLeavesTheList() throws Exception {
		OwnerAuditActivity list = list();
		rv(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item).performClick();
		AuditInfoActivity info = (AuditInfoActivity) next(list);
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("阳光花园", ((TextView) info.findViewById(R.id.edt_community)).getText().toString());
		assertEquals("1单元", ((TextView) info.findViewById(R.id.edt_unit_number)).getText().toString());
		GridView pics = (GridView) info.findViewById(R.id.gv_pic);
		assertEquals(2, pics.getCount());
		String url = ((OwnerAuditBean.UpFilesBean) pics.getAdapter().getItem(0)).getFile();
		// Fetches the first photo's URL to prove the server serves a PNG there, not only that the
		// grid holds the entry.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("image/png", c.getContentType());
		c.disconnect();
		// Taps the second picture, which must start the large viewer at index 1. That viewer gets
		// the whole URL list, whose first entry is the URL checked above.
		pics.performItemClick(null, 1, 1);
		Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(1, big.getIntExtra("select", -1));
		assertEquals(url, big.getStringArrayListExtra("list").get(0));
		info.finish();

		// Coming back after paging reloads from the first page.
		nextPage(list);
		// Scrolls back to the top after paging so row 0 has a view holder for decide to click.
		rv(list).scrollToPosition(0);
		decide(list, 0, R.id.btn_agree, "资料属实");
		assertEquals("审核通过", toast());
		JsonObject row = audit(server, "12");
		assertEquals("Y", row.get("is_passed").getAsString());
		assertEquals("资料属实", row.get("remark").getAsString());

		// Calls onResume by hand to act as the return to the list. The wait needs both ten rows
		// and a different first name, because the count is ten before and after the reload.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		waitUntil("the reload", () -> rows(list) == 10 && !text(list, 0, R.id.tv_name).equals("朱琳"));
		assertEquals("马超", text(list, 0, R.id.tv_name));
	}

	@Test
	public void rejectionIsStoredAndADecidedRegistrationCannotBeDecidedAgain() {
		OwnerAuditActivity list = list();
		AuditInfoActivity info = decide(list, 1, R.id.btn_refuse, "房号不符");
		assertEquals("已拒绝该申请", toast());
		assertEquals("N", audit(server, "11").get("is_passed").getAsString());
		assertEquals("房号不符", audit(server, "11").get("remark").getAsString());

		// The list is not reloaded yet: the same row again is refused by the server, and the screen stays.
		info = decide(list, 1, R.id.btn_agree, "");
		assertEquals("该申请已审核", toast());
		assertFalse(info.isFinishing());
		assertEquals("N", audit(server, "11").get("is_passed").getAsString());

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
		waitUntil("the reload", () -> rows(list) == 10 && text(list, 1, R.id.tv_name).equals("孙婷"));
	}
}
