/*
 * Drives the notice screens in Robolectric after a login and checks what they show. The first test
 * opens the notice list and waits for a first page of ten rows. It then scrolls to the end and
 * drags up with synthetic touch events until two more rows arrive. Finally it opens one notice and
 * reads NotifyDao to confirm the local copy is now marked read. The second test opens the
 * latest-notice screen as a worker and compares its title and body text.
 */
package com.sellenex.lfgj;

import static com.sellenex.lfgj.SettingsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.lfgj.activity.InfoNoticeActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.NotifyActivity;
import com.sellenex.lfgj.dao.NotifyDao;
import com.sellenex.lfgj.entity.Notify;

import org.junit.Test;

public class NoticesTest extends AppTestBase {

	private static int rows(ListView list) {
		// Counts the wrapped adapter's rows. The ListView's own adapter is a
		// HeaderViewListAdapter, whose count would also include header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Drags a finger up over the list, as a user pulls the list's end to load more. */
	private void pullUp(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Makes ten moves 20 ms apart, each 40 pixels higher. The finger starts 10 pixels
			// above the bottom and rises 400 pixels in all, which matches the lift at y - 400
			// after 240 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void myNoticesListTheServersNoticesPageByPageAndAnOpenedOneStaysRead() throws Exception {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		Activity notices = open(main, new Intent(main, NotifyActivity.class).putExtra("flag", 1));
		PullToRefreshListView view = (PullToRefreshListView) notices.findViewById(R.id.information_notify_list);
		ListView list = view.getRefreshableView();
		waitUntil("the first page", () -> rows(list) == 10);

		// Brings the last rows on screen, so the drag below starts with the list already at its
		// end. The wait confirms that the final position is visible.
		list.setSelection(list.getCount() - 2);
		waitUntil("the list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		pullUp(view);
		waitUntil("the next page", () -> rows(list) == 12);

		list.performItemClick(null, 1, 0);
		Activity detail = next(notices);
		assertEquals("培训通知", text(detail, R.id.notify_information_title));
		// Reads the local database rather than the screen: the first stored notice must be the
		// opened one with its read flag at 1.
		Notify first = NotifyDao.getInstance(main).queryAll().getFirst();
		assertEquals("培训通知|1", first.getMsg_name() + "|" + first.getReaded());
	}

	@Test
	public void theNoticeScreenShowsTheLatestNotice() {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity notice = open(main, new Intent(main, InfoNoticeActivity.class));
		waitUntil("the notice", () -> text(notice, R.id.tv_title).length() > 0);
		assertEquals("维修工具领用", text(notice, R.id.tv_title));
		assertEquals("李师傅，您申请的维修工具已到货，请到仓库领取。", text(notice, R.id.tv_content));
	}
}
