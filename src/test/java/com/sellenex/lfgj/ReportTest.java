/*
 * Tests the report screens that create repair orders. A report takes a category, a place from the
 * room picker or a scanned location code, text, and a photo, voice clip or video. Each test then
 * checks the row the test server stored. submit taps send, checks the return to the main screen
 * and the cache flag, and hands back the new repairs row. served downloads a stored file so its
 * bytes can be compared. Pictures serves album rows to MediaStore queries from a static list, and
 * freshApp resets static fragment fields and the image folder before each test.
 */
package com.sellenex.lfgj;

import static android.app.Activity.RESULT_OK;
import static com.sellenex.lfgj.SettingsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.sellenex.lfgj.Utils.SharedPreUtils;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.MipcaActivityCapture;
import com.sellenex.lfgj.activity.RepairsActivity;
import com.sellenex.lfgj.activity.RepairsTypeActivity;
import com.sellenex.lfgj.activity.ReportActivity;
import com.sellenex.lfgj.activity.ReportLocationActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.entity.Type;
import com.sellenex.lfgj.fragment.VoiceFragment;
import com.sellenex.lfgj.fragment.videoFragment;
import com.sellenex.lfgj.fragment.writtenWordsFragment;
import com.sellenex.lfgj.image.BigImg2;
import com.sellenex.lfgj.image.ImageBucketChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportTest extends AppTestBase {
	/** What the microphone or the camera wrote (Robolectric's MediaRecorder writes nothing). */
	private static final byte[] RECORDED = "recorded media".getBytes(StandardCharsets.UTF_8);

	/** A fresh app: its statics hold no clip or video of an earlier test; photos go to this application's folder. */
	@Before
	public void freshApp() {
		// Resets static fields that keep the last voice clip and video between tests run in the
		// same process.
		VoiceFragment.filevideo = null;
		videoFragment.videoFile = null;
		videoFragment.video_path = null;
		// Sends photos to a folder under the app's external files directory, where the test can
		// write the camera's output file itself.
		Command.IMAGE_DIR = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "images").getPath();
	}

	private MainActivity main() {
		return loggedIn(LoginTest.ADMIN, "admin123");
	}

	/** The report screen, opened as the home tile 报事 opens it. */
	private RepairsActivity repairs() {
		MainActivity main = main();
		return (RepairsActivity) open(main, new Intent(main, RepairsActivity.class).putExtra("flag", true));
	}

	/** The screen the tap started for a result. */
	private IntentForResult started(Activity screen, int button) {
		tap(screen, button);
		// Takes the start off the application's queue as well. Otherwise later checks on that
		// queue, such as the one in submit, would see this start first.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** Hands the result of the screen above back to the screen that opened it for that result. */
	private void returned(Activity screen, Activity above) {
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(request.intent, shadowOf(above).getResultCode(), shadowOf(above).getResultIntent());
	}

	/** Types the text on the edit screen that the field opens, and saves it. */
	private void edit(Activity screen, int field, String text) {
		tap(screen, field);
		Activity edit = next(screen);
		type(edit, R.id.person_info_dialog_context, text);
		tap(edit, R.id.rel4);
		returned(screen, edit);
	}

	/** Picks building 1栋, unit 2, room 301 (room_id 101) in the room picker. */
	private void pickRoom(Activity screen, int button) {
		tap(screen, button);
		Activity picker = next(screen);
		assertShows(picker, ReportLocationActivity.class);
		assertEquals("1", picker.getIntent().getStringExtra("community_id"));
		ListView list = picker.findViewById(R.id.lv);
		for (String name : new String[] {"1栋", "2", "301"}) {
			// Uses a one-element array so the lambda can store the matching index, since a lambda
			// can only read effectively final locals.
			int[] row = {-1};
			waitUntil(name, () -> {
				// Searches the rows from the last one down and stops at the first name that
				// matches. If the level's data has not loaded, the wait polls again.
				for (row[0] = list.getAdapter().getCount() - 1; row[0] >= 0; row[0]--) {
					if (((TextView) list.getAdapter().getView(row[0], null, list).findViewById(R.id.string_item_tv1)).getText().equals(name)) {
						return true;
					}
				}
				return false;
			});
			// Each click goes one level down, from building to unit to room, and the last one
			// picks the room.
			list.performItemClick(null, row[0], row[0]);
		}
		returned(screen, picker);
	}

	/** Scans the location code: the scan screen returns what it read. */
	private void scan(Activity screen, int button, String code) {
		IntentForResult scanner = started(screen, button);
		shadowOf(screen).receiveResult(scanner.intent, RESULT_OK, new Intent().putExtra("result", code));
	}

	/** Sends the report (back on the main screen, the work orders are to open on 待处理) and waits for the upload's reply; returns the order the server stored. */
	private JsonObject submit(RepairsActivity screen) {
		// The row count before sending is the new row's index because the server appends it: with
		// 5 rows seeded, the new one is at index 5 and the size becomes 6.
		int before = server.rows("repairs").size();
		tap(screen, R.id.next_button);
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("receiver", SharedPreUtils.getString("receiverxx", screen));
		// Waits for the upload, which goes on after the screen hands over to the main screen.
		// RepairsCache turning Y marks it as done.
		waitUntil("the upload", () -> "Y".equals(SharedPreUtils.getString("RepairsCache", screen)));
		assertTrue(screen.isFinishing());
		List<JsonObject> rows = server.rows("repairs");
		assertEquals(before + 1, rows.size());
		return rows.get(before);
	}

	private byte[] served(JsonObject row, String key) throws IOException {
		// The field holds either one file name or an array of names; for an array, the first name
		// is used.
		String name = row.get(key).isJsonArray() ? row.getAsJsonArray(key).get(0).getAsString() : row.get(key).getAsString();
		try (InputStream in = new URL(server.url() + "files/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}

	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void reportWithCategoryTextRoomAndPhotoIsStoredAsPendingOrderWithThePhotoAndTheNextByLocationCodeAsPublic() throws Exception {
		RepairsActivity screen = repairs();
		// Picks the electric category, which is stored below as sort_class 2 under parent_class 1.
		tap(screen, R.id.iv_electric);
		assertTrue(screen.findViewById(R.id.iv_electric).isSelected());
		tap(screen, R.id.rr_left);
		pickRoom(screen, R.id.iv_village);
		assertEquals("1栋2单元301", text(screen, R.id.tv_address));
		tap(screen, R.id.rr_write);
		type(screen, R.id.et_written_words, "客厅插座没电");
		ComplainTest.takePhoto(screen);
		File photo = writtenWordsFragment.writtenFragment.images.get(0);
		JsonObject row = submit(screen);

		// Pairs each key with its expected value and uses the key as the assertion message, so a
		// failure names the field.
		for (String[] kv : new String[][] {{"repair_status", "待处理"}, {"community_id", "1"}, {"sort_class", "2"}, {"parent_class", "1"},
				{"room_id", "101"}, {"room_address", "1栋2单元301"}, {"owner_name", "张伟"}, {"description", "客厅插座没电"}, {"is_self", "Y"}}) {
			assertEquals(kv[0], kv[1], row.get(kv[0]).getAsString());
		}
		assertEquals("13800000001", row.getAsJsonObject("reporter").get("mobile_phone").getAsString());
		// Requires the served image to match the local photo file byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), served(row, "images"));

		// Opens a second report on top, placed by code LOC100002 with rr_right chosen. It is
		// stored as public: is_op P, room_id 0 and the place as position.
		RepairsActivity next = (RepairsActivity) open(screen, new Intent(screen, RepairsActivity.class).putExtra("flag", true));
		scan(next, R.id.iv_code, "LOC100002");
		waitUntil("the place", () -> text(next, R.id.tv_address).equals("阳光花园3号楼电梯厅"));
		tap(next, R.id.rr_right);
		tap(next, R.id.rr_write);
		type(next, R.id.et_written_words, "电梯厅灯不亮");
		row = submit(next);
		assertEquals("P 0 阳光花园3号楼电梯厅 2", row.get("is_op").getAsString() + " " + row.get("room_id").getAsString() + " " + row.get("position").getAsString()
				+ " " + row.get("parent_class").getAsString());
	}

	@Test
	public void recordedVoiceClipIsStoredWithItsLength() throws Exception {
		RepairsActivity screen = repairs();
		View record = screen.findViewById(R.id.viewpager).findViewById(R.id.iv_voice);
		touch(record, MotionEvent.ACTION_DOWN);
		assertEquals("松 开 停 止", text(screen, R.id.tv_prompt));
		// Lets three seconds of looper time pass so the clip measures 3 seconds after release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		touch(record, MotionEvent.ACTION_UP);
		assertEquals("3", VoiceFragment.voiceTime);
		assertTrue(screen.findViewById(R.id.iv_play).isShown());
		// Writes known bytes into the clip file so the uploaded voice file can be compared.
		Files.write(VoiceFragment.filevideo.toPath(), RECORDED);
		pickRoom(screen, R.id.iv_village);
		JsonObject row = submit(screen);

		assertEquals("3", row.get("voice_time").getAsString());
		assertArrayEquals(RECORDED, served(row, "voice"));
		assertEquals(0, row.getAsJsonArray("images").size());
	}

	@Test
	public void voiceRecordingStopsItselfAtSixtySeconds() {
		RepairsActivity screen = repairs();
		View record = screen.findViewById(R.id.viewpager).findViewById(R.id.iv_voice);
		touch(record, MotionEvent.ACTION_DOWN);
		// Runs the looper 65 seconds, past the 60-second limit. The prompt is back to its idle
		// text before the finger lifts, and the stored length is capped at 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("按 住 说 话", text(screen, R.id.tv_prompt));
		touch(record, MotionEvent.ACTION_UP);
		assertEquals("60", VoiceFragment.voiceTime);
	}

	/** The screen is rebuilt while the camera is open (the system needed the memory); the photo still arrives. */
	@Test
	public void photoTakenWhileTheScreenWasRebuiltIsKept() throws Exception {
		MainActivity main = main();
		// Starts the screen from the main screen, then builds it from that same intent so it gets
		// the extras it reads.
		main.startActivity(new Intent(main, RepairsActivity.class).putExtra("flag", true));
		ActivityController<RepairsActivity> c = Robolectric.buildActivity(RepairsActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		tap(c.get(), R.id.rr_write);
		assertTrue(c.get().findViewById(R.id.tv_written_camera).performClick());
		IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a JPEG under the last path segment of the EXTRA_OUTPUT URI inside IMAGE_DIR,
		// where the screen looks for the photo.
		try (OutputStream photo = new FileOutputStream(new File(Command.IMAGE_DIR, output.getLastPathSegment()))) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		// Destroys and rebuilds the activity, then delivers the result to the new instance with no
		// data intent. The photo must therefore be found through the file alone.
		c.recreate();
		shadowOf(c.get()).callOnActivityResult(camera.requestCode, RESULT_OK, null);
		assertEquals(1, writtenWordsFragment.writtenFragment.images.size());
	}

	@Test
	public void recordedVideoIsStored() throws Exception {
		RepairsActivity screen = repairs();
		tap(screen, R.id.rr_video);
		assertTrue(screen.findViewById(R.id.iv_video).isSelected());
		tap(screen, R.id.tv_video_record);
		assertEquals("停止", text(screen, R.id.tv_video_record));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		tap(screen, R.id.tv_video_record);
		assertEquals("录像", text(screen, R.id.tv_video_record));
		Files.write(videoFragment.videoFile.toPath(), RECORDED);
		scan(screen, R.id.iv_code, "LOC100002");
		waitUntil("the place", () -> text(screen, R.id.tv_address).equals("阳光花园3号楼电梯厅"));
		JsonObject row = submit(screen);

		assertArrayEquals(RECORDED, served(row, "video"));
		assertEquals("阳光花园3号楼电梯厅", row.get("position").getAsString());
	}

	@Test
	public void reportOnBehalfOfAnOwnerCarriesTheOwnersNamePhoneAndVisitTime() throws Exception {
		RepairsActivity screen = repairs();
		// Choosing the on-behalf option shows the extra fields. Sending before they are filled
		// must be refused with a toast and add no row.
		tap(screen, R.id.report_main_daike);
		assertTrue(screen.findViewById(R.id.report_main_show1).isShown());
		pickRoom(screen, R.id.iv_village);
		tap(screen, R.id.rr_write);
		type(screen, R.id.et_written_words, "业主家卫生间漏水");
		int seeded = server.rows("repairs").size();
		tap(screen, R.id.next_button);
		assertEquals("请完善代客报事信息", toast());
		assertFalse(screen.isFinishing());
		assertEquals(seeded, server.rows("repairs").size());
		edit(screen, R.id.tv_chenghu, "王女士");
		edit(screen, R.id.tv_dianhua, "13912345678");
		tap(screen, R.id.tv_starttime);
		AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) time.findViewById(R.id.dp_date)).updateDate(2030, 4, 6);
		((TimePicker) time.findViewById(R.id.tp_time)).setHour(14);
		((TimePicker) time.findViewById(R.id.tp_time)).setMinute(30);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030-05-06 14:30", text(screen, R.id.tv_starttime));
		tap(screen, R.id.report_main_zichuli);
		// Submits after the option tap, and the stored order carries is_self N along with the
		// on-behalf fields.
		JsonObject row = submit(screen);

		for (String[] kv : new String[][] {{"is_help", "Y"}, {"is_self", "N"}, {"repair_time", "预约"}, {"serving_time", "2030-05-06 14:30"}}) {
			assertEquals(kv[0], kv[1], row.get(kv[0]).getAsString());
		}
		assertEquals("王女士 13912345678", row.getAsJsonObject("reporter").get("true_name").getAsString() + " "
				+ row.getAsJsonObject("reporter").get("mobile_phone").getAsString());
	}

	/** The phone's pictures as MediaStore lists them: path and album. */
	public static class Pictures extends ContentProvider {
		/**
		 * Keeps the rows static so the provider instance Robolectric builds and the tests share
		 * one list.
		 */
		static final List<String[]> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds the cursor from exactly the requested columns. Each row is path then album,
			// so MatrixCursor.addRow throws when the projection's length is not two.
			MatrixCursor c = new MatrixCursor(projection);
			rows.forEach(c::addRow);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Stays read-only: inserts, deletes and updates change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A picture in the phone's album. */
	private File picture(String name, String album) throws IOException {
		// Makes an 80 by 60 JPEG in the app's external files folder and lists it under the given
		// album.
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		try (OutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Pictures.rows.add(new String[] {f.getPath(), album});
		return f;
	}

	private static void click(GridView grid, int position) {
		// Passes the real row view so item click handlers that read the clicked view find one.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The older report screen; nothing in the app starts it, so it is started directly. */
	private ReportActivity report(Activity from) {
		return (ReportActivity) open(from, new Intent(from, ReportActivity.class));
	}

	@Test
	public void reportScreenWalksTheTypeTreeTakesThePlaceFromACodeAndSendsAlbumPictureAndVoice() throws Exception {
		Pictures.rows.clear();
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// Puts two pictures in two albums; only b.jpg, in Screenshots, is picked later.
		picture("a.jpg", "Camera");
		File album = picture("b.jpg", "Screenshots");
		ReportActivity screen = report(main());

		tap(screen, R.id.baoshitype);
		RepairsTypeActivity types = (RepairsTypeActivity) next(screen);
		ExpandableListView tree = types.findViewById(R.id.expandbleListView);
		// Waits for three top-level types. Expanding group 1 adds its two children after it, which
		// gives the five rows listed.
		waitUntil("the types", () -> tree.getExpandableListAdapter().getGroupCount() == 3);
		tree.expandGroup(1);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			rows.add(((TextView) tree.getAdapter().getView(i, null, tree)).getText().toString());
		}
		assertEquals(Arrays.asList("水电维修", "门窗维修", "门锁损坏", "窗户损坏", "公共设施"), rows);
		// Row 2 is the first child of group 1, saved as sort_class 201 under parent_class 2.
		tree.performItemClick(tree.getAdapter().getView(2, null, tree), 2, 2);
		assertTrue(((CheckedTextView) tree.getAdapter().getView(2, null, tree)).isChecked());
		tap(types, R.id.finish);
		returned(screen, types);
		assertEquals("门窗维修/门锁损坏", text(screen, R.id.baoshi_content));

		scan(screen, R.id.report_main_QR, "LOC100002");
		waitUntil("the place", () -> text(screen, R.id.report_main_location).equals("阳光花园3号楼电梯厅"));

		GridView grid = screen.findViewById(R.id.noScrollgridview);
		assertTrue(grid.getChildAt(0).findViewById(R.id.lil).performClick());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_main_choose_ablum).performClick();
		ImageBucketChooseActivity albums = (ImageBucketChooseActivity) next(screen);
		GridView pictures = albums.findViewById(R.id.gv_image_bucket);
		assertEquals("Camera(1)", ((TextView) pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.tv_image_bucket)).getText());
		// Opens Screenshots at position 1, since Camera sits at position 0. Position 0 in its
		// picture list is then b.jpg.
		click(pictures, 1);
		click(pictures, 0);
		tap(albums, R.id.rel4);
		returned(screen, albums);
		// Two grid entries must follow from the one picked picture; tapping the first opens the
		// large viewer with that file's URI alone.
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(grid.getChildAt(0).findViewById(R.id.lil).performClick());
		Activity big = next(screen);
		assertShows(big, BigImg2.class);
		assertEquals(Arrays.asList(Uri.fromFile(album).toString()), big.getIntent().getStringArrayListExtra("list"));

		tap(screen, R.id.report_main_luyin);
		View hold = ShadowDialog.getLatestDialog().findViewById(R.id.start_luyin);
		touch(hold, MotionEvent.ACTION_DOWN);
		// Records in real time here, so the wait uses the wall clock for 1.5 seconds. The stored
		// voice_time must be at least 1.
		long start = System.currentTimeMillis();
		waitUntil("a second and a half of recording", () -> System.currentTimeMillis() > start + 1500);
		touch(hold, MotionEvent.ACTION_UP);
		assertEquals(3, grid.getAdapter().getCount());
		// Item 1 is the clip's Type entry; its file gets known bytes for the upload comparison.
		Files.write(((Type) grid.getAdapter().getItem(1)).getFile().toPath(), RECORDED);

		type(screen, R.id.report_main_context, "卧室门锁打不开");
		int before = server.rows("repairs").size();
		tap(screen, R.id.rel4);
		waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the category text once the upload succeeds.
		assertEquals("", text(screen, R.id.baoshi_content));
		JsonObject row = server.rows("repairs").get(before);
		for (String[] kv : new String[][] {{"sort_class", "201"}, {"parent_class", "2"}, {"fac_id", "12"}, {"repair_time", "尽快"},
				{"position", "阳光花园3号楼电梯厅"}, {"description", "卧室门锁打不开"}, {"repair_status", "待处理"}}) {
			assertEquals(kv[0], kv[1], row.get(kv[0]).getAsString());
		}
		assertArrayEquals(Files.readAllBytes(album.toPath()), served(row, "images"));
		assertArrayEquals(RECORDED, served(row, "voice"));
		assertTrue(Integer.parseInt(row.get("voice_time").getAsString()) >= 1);
	}

	@Test
	public void reportWithoutPlaceOrCategoryIsRefusedWithTheScreensMessage() {
		RepairsActivity screen = repairs();
		int seeded = server.rows("repairs").size();
		tap(screen, R.id.rr_write);
		type(screen, R.id.et_written_words, "楼道灯不亮");
		tap(screen, R.id.next_button);
		// Refuses a report without a place with the screen's own message, keeps the screen open
		// and stores nothing.
		assertEquals("还没有报事定位哟", toast());
		assertFalse(screen.isFinishing());

		ReportActivity report = report(screen);
		type(report, R.id.report_main_context, "楼道灯不亮");
		// An unknown code brings the no-place toast, and a known code fills the location. Sending
		// then fails on the missing category, and the row count stays as seeded.
		scan(report, R.id.report_main_QR, "LOC900001");
		waitUntil("the code's reply", () -> "没有该位置的信息".equals(ShadowToast.getTextOfLatestToast()));
		scan(report, R.id.report_main_QR, "LOC100001");
		waitUntil("the place", () -> text(report, R.id.report_main_location).equals("阳光花园1栋1单元大堂"));
		tap(report, R.id.rel4);
		assertEquals("请选择报事类型", ShadowToast.getTextOfLatestToast());
		assertEquals(seeded, server.rows("repairs").size());
	}
}
