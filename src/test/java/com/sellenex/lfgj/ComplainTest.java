/*
 * Tests the complaints and consultations screen. A single ComplainActivty picks its mode from the
 * "complainandconsult" preference and shows three tabs: all, unreplied and replied. Each tab is a
 * pager fragment holding a list. Helpers find a tab's fragment by its pager tag, read rows as
 * "status content" and open an item's detail screen with next. Replies are checked both on screen
 * and in the server's "feedbacks" rows. Picture replies are made by answering the camera intent
 * with a JPEG the test writes itself, under the file name the app asked for. Each test points
 * Command.IMAGE_DIR at its own application's folder first.
 */
package com.sellenex.lfgj;

import static com.sellenex.lfgj.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.ComplainActivty;
import com.sellenex.lfgj.activity.ComplainInfoActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.entity.FeedbackBean;
import com.sellenex.lfgj.image.BigImg3;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComplainTest extends AppTestBase {
	/**
	 * Pager positions; they index both the fragment tags and the indicator's tab views.
	 */
	static final int ALL = 0, UNREPLIED = 1, REPLIED = 2;

	/** Command.IMAGE_DIR was fixed by the first test's application; photos go to this one's. */
	@Before
	public void imageDir() {
		// Placed under the current test application's external files folder, where takePhoto also
		// writes.
		Command.IMAGE_DIR = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "images").getPath();
	}

	/** Opens the complaints ("complain") or consultations ("consult") screen as the home and me tiles do. */
	private Activity open(MainActivity main, String which) {
		// The mode is stored before the screen is opened, which is how one activity serves both
		// lists.
		new SharePreferenceUtil(main).setString("complainandconsult", which);
		return open(main, new Intent(main, ComplainActivty.class));
	}

	private ListView list(Activity screen, int tab) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages. Null is returned until the page exists and its view is inflated.
		Fragment page = ((ComplainActivty) screen).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.lv_simple_list);
	}

	/** Taps the tab and returns its rows once loaded, as "status content". */
	private List<String> tab(Activity screen, int tab) {
		((ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
		// The list having an adapter marks a finished load. A further second of main-looper time
		// lets posted or delayed updates run before the rows are read.
		waitUntil("the list", () -> list(screen, tab) != null && list(screen, tab).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return rows(list(screen, tab));
	}

	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<>();
		// The adapter's last item is not a data row, so it is left out; each row gives its reply
		// status and content joined by a space.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.is_reply)).getText() + " " + ((TextView) row.findViewById(R.id.tv_content)).getText());
		}
		return out;
	}

	/** Back on the list after the screen above it closed: it reloads its pages. */
	private void back(Activity screen) {
		// The old adapter is kept so that the reload can be detected as a new adapter instance.
		// Pause then resume stands in for returning from the detail screen, and only the replied
		// tab is watched.
		ListAdapter before = list(screen, REPLIED).getAdapter();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		waitUntil("the reloaded list", () -> list(screen, REPLIED).getAdapter() != before);
	}

	/** Logged in, the complaints screen on its 未回复 tab. */
	private Activity unreplied() {
		Activity complaints = open(loggedIn(LoginTest.ADMIN, "admin123"), "complain");
		tab(complaints, UNREPLIED);
		return complaints;
	}

	private ComplainInfoActivity item(Activity screen, int tab, int position) {
		ListView list = list(screen, tab);
		// The row view is built fresh from the adapter, and its position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return (ComplainInfoActivity) next(screen);
	}

	private JsonObject feedback(String id) {
		return server.rows("feedbacks").stream().filter(f -> f.get("feedback_id").getAsString().equals(id)).findFirst().get();
	}

	@Test
	public void complaintsAndConsultationsListInTheirTabsAndLoadMoreAtTheEnd() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		Activity complaints = open(main, "complain");
		assertEquals("投诉", text(complaints, R.id.tv_title));
		List<String> all = tab(complaints, ALL);
		// The first page holds 10 complaints and the next brings the total to 12: 8 unreplied and
		// the 4 replied ones listed below.
		assertEquals(10, all.size());
		assertEquals("未回复 车位被别人占了，保安不处理。", all.get(0));
		ListView list = list(complaints, ALL);
		list.setSelection(list.getCount() - 2);
		waitUntil("the next page", () -> rows(list).size() == 12);
		List<String> unreplied = tab(complaints, UNREPLIED);
		assertEquals(8, unreplied.size());
		assertTrue(unreplied.stream().allMatch(r -> r.startsWith("未回复")));
		assertEquals(Arrays.asList("已回复 小区门禁卡经常刷不开。", "已回复 电梯经常停在12楼不动，按了也没反应。",
				"已回复 楼上装修每天早上七点就开始电钻，严重影响休息。", "已回复 楼道灯坏了好几天了，晚上回家很不方便，请尽快维修。"), tab(complaints, REPLIED));

		// The same logged-in main screen opens the consultation mode just by changing the
		// preference.
		Activity consultations = open(main, "consult");
		assertEquals("咨询", text(consultations, R.id.tv_title));
		assertEquals(Arrays.asList("未回复 小区有没有电动车充电桩？", "未回复 家里想装空调外机，需要到物业报备吗？", "已回复 请问物业费可以按季度交吗？"),
				tab(consultations, ALL));
	}

	@Test
	public void aRebuiltScreenKeepsEachTabsFilter() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		new SharePreferenceUtil(main).setString("complainandconsult", "complain");
		// The controller is kept so that recreate() can rebuild the activity as a configuration
		// change would; the tab's filter must survive that.
		ActivityController<ComplainActivty> c = Robolectric.buildActivity(ComplainActivty.class, new Intent(main, ComplainActivty.class)).setup();
		tab(c.get(), UNREPLIED);
		c.recreate();
		List<String> unreplied = tab(c.get(), UNREPLIED);
		assertEquals(8, unreplied.size());
		assertTrue(unreplied.stream().allMatch(r -> r.startsWith("未回复")));
	}

	@Test
	public void aContactOfTwoPartsShowsBoth() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		// A bean built from JSON whose contact has two parts joined by "-". The detail screen is
		// expected to show both parts with the dash removed.
		Parcelable item = new Gson().fromJson("{\"contact\":\"5幢-302\",\"is_reply\":\"N\",\"user_info\":{\"avatar\":\"\"},\"images_json\":[],\"reply_images\":[]}",
				FeedbackBean.ReturnDataBean.FeedbackListBean.class);
		Activity info = open(main, new Intent(main, ComplainInfoActivity.class).putExtra("flag", false).putExtra("feedback_list", item));
		assertEquals("5幢302", text(info, R.id.tv_address));
	}

	@Test
	public void textReplyIsStoredAndTheItemShowsItUnderReplied() {
		Activity complaints = unreplied();
		ComplainInfoActivity info = item(complaints, UNREPLIED, 0);
		assertEquals("投诉详情", text(info, R.id.headerview_middle_textview));
		assertEquals("2幢2单元603", text(info, R.id.tv_address));
		type(info, R.id.et_reply_content, "已通知保安挪走占位车辆。");
		tap(info, R.id.rel4);
		// The screen finishing is the mark that the server accepted the reply.
		waitUntil("the reply", info::isFinishing);

		JsonObject row = feedback("12");
		// Reply flag, text and replier are joined into one string; reply_user_id 1 is the admin
		// who replied.
		assertEquals("Y|已通知保安挪走占位车辆。|1", row.get("is_reply").getAsString() + "|" + row.get("reply_content").getAsString() + "|"
				+ row.get("reply_user_id").getAsString());
		back(complaints);
		assertEquals("已回复 车位被别人占了，保安不处理。", tab(complaints, REPLIED).get(0));
		// The item leaves the unreplied tab once it is answered.
		assertFalse(tab(complaints, UNREPLIED).contains("未回复 车位被别人占了，保安不处理。"));
		ComplainInfoActivity replied = item(complaints, REPLIED, 0);
		assertEquals("已通知保安挪走占位车辆。", text(replied, R.id.tv_reply_content));
		// A replied item shows the reply but hides the reply box and the header's right action.
		assertEquals(View.GONE, replied.findViewById(R.id.ll_reply).getVisibility());
		assertFalse(replied.findViewById(R.id.headerview_right_textview).isShown());
	}

	@Test
	public void pictureReplyIsUploadedShownUnderRepliedAndOpensFullScreen() throws Exception {
		Activity complaints = unreplied();
		ComplainInfoActivity info = item(complaints, UNREPLIED, 1);
		type(info, R.id.et_reply_content, "已安排保洁清运。");
		takePhoto(info);
		// After the camera returns, the photo grid holds one picture before the reply is sent.
		assertEquals(1, ((GridView) info.findViewById(R.id.gv_written_pic)).getAdapter().getCount());
		tap(info, R.id.rel4);
		waitUntil("the reply", info::isFinishing);

		// The server stores the uploaded file's name; the full address is built the way the
		// screens load files.
		String picture = server.url() + "files/" + feedback("11").get("reply_images").getAsJsonArray().get(0).getAsString();
		back(complaints);
		tab(complaints, REPLIED);
		ComplainInfoActivity replied = item(complaints, REPLIED, 0);
		assertEquals("已安排保洁清运。", text(replied, R.id.tv_reply_content));
		GridView pictures = replied.findViewById(R.id.lv_reply_content_pic);
		assertEquals(picture, pictures.getAdapter().getItem(0));

		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		Activity big = next(replied);
		assertShows(big, BigImg3.class);
		// The full-screen viewer gets the list of picture addresses and shows its counter as
		// position/total.
		assertEquals(Arrays.asList(picture), big.getIntent().getStringArrayListExtra("list"));
		assertEquals("1/1", text(big, R.id.tv_big_img_num));
	}

	/** Taps the text page's camera button; the camera writes a picture where it was asked to and returns. */
	static void takePhoto(Activity screen) throws Exception {
		assertTrue(screen.findViewById(R.id.tv_written_camera).performClick());
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app names the picture's destination in EXTRA_OUTPUT. The test writes a 64×48 JPEG
		// into Command.IMAGE_DIR under that URI's last path segment, where the app is expected to
		// look for it.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream photo = new FileOutputStream(new File(Command.IMAGE_DIR, output.getLastPathSegment()))) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		// The first argument matches the pending camera request; RESULT_OK with no data tells the
		// screen the photo was written.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void emptyReplyIsNotSent() {
		Activity complaints = unreplied();
		ComplainInfoActivity info = item(complaints, UNREPLIED, 0);
		// Tapping send with no text only shows the toast; the screen stays open and the server row
		// keeps is_reply N.
		tap(info, R.id.rel4);

		assertEquals("请输入回复信息", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
		assertFalse(info.isFinishing());
		assertEquals("N", feedback("12").get("is_reply").getAsString());
	}
}
