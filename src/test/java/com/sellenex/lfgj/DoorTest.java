/*
 * Robolectric tests for the door-key screens, run against the stub `server` the base class holds,
 * whose tables are read back with `server.rows`. Every test but the room-picker one reaches the
 * door screen through `doorScreen`, which waits until the status line starts with "自动开门已开启". From
 * there the tests go through the key list, the QR popup, a simulated shake, the room picker, the
 * key application and the settings toggles. The helpers read list rows by building views straight
 * from adapters instead of from laid-out children. Results between screens are handed back by hand
 * with `receiveResult`, and the main looper is advanced with `idle` or `idleFor`.
 */
package com.sellenex.lfgj;

import static com.sellenex.lfgj.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.ReportLocationActivity;
import com.sellenex.lfgj.lingling.activity.LLKActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics gives `decode` a bitmap with real pixels to scan; without it the QR image would
 * hold no readable code.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoorTest extends AppTestBase {

	/** Logged in as the admin, the door screen as the worker home's tile opens it, once its keys are in. */
	private LLKActivity doorScreen() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		LLKActivity door = (LLKActivity) open(main, new Intent(main, LLKActivity.class));
		// Each poll moves the main looper clock 200 ms, so delayed posts can run and the keys can
		// arrive. The status line only switches to the auto-open text once they are in.
		waitUntil("my keys", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return text(door, R.id.tv_dangqianshebei).startsWith("自动开门已开启");
		});
		return door;
	}

	/**
	 * Reads every adapter position, not only the ones on screen, by binding each into a fresh
	 * holder of view type 0. The given TextViews are joined with single spaces, so tv_door_name,
	 * tv_open_type and tv_result give "阳光花园南门 摇一摇开门 开门成功". Each item's layout must contain every
	 * id, or the cast line throws.
	 */
	private static List<String> rows(RecyclerView list, int... ids) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
			list.getAdapter().bindViewHolder(h, i);
			StringBuilder row = new StringBuilder();
			for (int id : ids) {
				// A separator is added only when the row is already non-empty, so an empty first
				// field leaves no leading space.
				row.append(row.length() == 0 ? "" : " ").append(((TextView) h.itemView.findViewById(id)).getText());
			}
			out.add(row.toString());
		}
		return out;
	}

	/** The key application, from the door screen, with the name and phone filled in from the login. */
	private Activity applyScreen() {
		LLKActivity door = doorScreen();
		tap(door, R.id.ll_shenqingyaoshi);
		Activity apply = next(door);
		// The name and phone are joined with one space, so this checks both prefilled fields in
		// one assertion.
		assertEquals("王建国 13800000001", text(apply, R.id.et_name) + " " + text(apply, R.id.et_phone));
		return apply;
	}

	/** Taps the row named name in the room picker once its list is in. */
	private void pick(Activity picker, String name) {
		ListView lv = picker.findViewById(R.id.lv);
		// Polls until a row with that exact text exists. The picker fills its list after a load,
		// so checking once right after opening or after the previous pick could miss it.
		waitUntil(name, () -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				if (((TextView) row.findViewById(R.id.string_item_tv1)).getText().toString().equals(name)) {
					// The row's position is passed as both position and id.
					lv.performItemClick(row, i, i);
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Copies the ImageView's bitmap into an ARGB int array with a stride equal to the width, then
	 * gives it to ZXing through a luminance source and a hybrid binarizer. The drawable must be a
	 * `BitmapDrawable`. If no code is found in the image, `decode` throws instead of returning.
	 */
	private static String decode(ImageView image) throws Exception {
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))))
				.getText();
	}

	/** The key list as 钥匙列表 on the door screen opens it. */
	private Activity keyList(LLKActivity door) {
		tap(door, R.id.rl_yaoshiliebiao);
		return next(door);
	}

	/**
	 * Counts only key rows. The adapter count includes the header and footer views the
	 * pull-to-refresh list adds, which is why the first test reads its two keys at positions 1 and
	 * 2.
	 */
	private static int keys(Activity keys) {
		ListView list = ((PullToRefreshListView) keys.findViewById(R.id.yaoshiliebiaolist)).getRefreshableView();
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags the list up from its end, as a finger asking for the next page does. */
	private static void pullUp(PullToRefreshListView list) {
		// A finger at x 50 goes down at y 400 and moves through 380 and 300 to 0, then lifts: a
		// 400-pixel upward drag. Every event uses time 0 and meta state 0.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 380}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 0},
				{MotionEvent.ACTION_UP, 0}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
	}

	@Test
	public void theDoorScreenListsMyKeysAndShowsOneAsAQrCode() throws Exception {
		LLKActivity door = doorScreen();
		Activity keys = keyList(door);
		ListView list = ((PullToRefreshListView) keys.findViewById(R.id.yaoshiliebiaolist)).getRefreshableView();
		// The loaded list is expected to hold exactly two keys.
		waitUntil("the key list", () -> keys(keys) == 2);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("阳光花园南门", ((TextView) first.findViewById(R.id.tv_door_name)).getText().toString());
		assertEquals("1栋2单元门", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_door_name)).getText().toString());
		// Choosing a key makes the key-list screen set a result. Robolectric does not deliver it
		// to the door screen, so the next line forwards it.
		list.performItemClick(first, 1, 1);
		shadowOf(door).receiveResult(keys.getIntent(), shadowOf(keys).getResultCode(), shadowOf(keys).getResultIntent());
		assertEquals("当前钥匙:阳光花园南门(10001)", text(door, R.id.tv_dangqianshebei));
		tap(door, R.id.saoyisao);
		// The QR code appears in a popup window, so it is looked up through the application's
		// latest popup and not in the activity.
		View qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("LLQR:LINGLING_ID_PLACEHOLDER:10:10:0:12341234:LL0001A:9c1e4b7a20d3", decode(qr.findViewById(R.id.img_erweima)));
	}

	/**
	 * The network info is saved so it can be restored, then cleared to simulate offline. Opening
	 * the key list offline must show the "未连接网络!" toast and must not leave its loading dialog
	 * showing. `getLatestDialog` assumes a dialog was created along the way.
	 */
	@Test
	public void offlineTheKeyListClosesItsSpinnersAndShowsTheFirstPage() {
		LLKActivity door = doorScreen();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		keyList(door);
		assertEquals("未连接网络!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(net).setActiveNetworkInfo(online);
		Activity keys = keyList(door);
		PullToRefreshListView list = keys.findViewById(R.id.yaoshiliebiaolist);
		waitUntil("the key list", () -> keys(keys) == 2);
		// Online, the first page holds two keys, and pulling for the next page gets the "没有更多数据"
		// toast.
		pullUp(list);
		waitUntil("the empty next page", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Offline, a pull shows the toast without the exclamation mark, and the list must stop
		// refreshing rather than spin.
		shadowOf(net).setActiveNetworkInfo(null);
		pullUp(list);
		assertEquals("未连接网络", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isRefreshing());

		// The network is still off here, yet after one idle the reopened list still shows the
		// first page of two keys.
		Activity again = keyList(door);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, keys(again));
	}

	@Test
	public void openingADoorByShakingIsLoggedAndShowsInTheOpenRecords() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The fake accelerometer is added before the door screen opens, so it exists when the
		// screen looks for a sensor to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		LLKActivity door = doorScreen();
		// A single reading of (3, -16, 9) stands in for the shake. The 1300 ms idle lets work
		// posted with a delay in that window run.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3, -16, 9}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		// The test waits for a second row in open_logs; the entry this shake writes is the one at
		// index 1.
		waitUntil("the open log", () -> server.rows("open_logs").size() == 2);
		JsonObject log = server.rows("open_logs").get(1);
		assertEquals(Arrays.asList("1", "1", "SHAKE", "Y"), Arrays.asList(log.get("key_id").getAsString(), log.get("door_eq_id").getAsString(),
				log.get("open_type").getAsString(), log.get("is_success").getAsString()));
		assertEquals("已成功开启:阳光花园南门(10001)", text(door, R.id.tv_dangqianshebei));
		tap(door, R.id.ll_kaimen);
		RecyclerView records = next(door).findViewById(R.id.qingqiu_liebiao);
		waitUntil("the open records", () -> records.getAdapter().getItemCount() == 2);
		// Only the first records row is checked; it holds this shake's open.
		assertEquals("阳光花园南门 摇一摇开门 开门成功", rows(records, R.id.tv_door_name, R.id.tv_open_type, R.id.tv_result).get(0));
	}

	@Test
	public void afterAnAutomaticOpenTheQrCodeHoldsEachKeyOnce() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		LLKActivity door = doorScreen();
		// Tapping img1 twice turns auto-open off and back on; `theSettingsTogglesKeepTheirState`
		// shows that one tap turns it off.
		tap(door, R.id.setting);
		Activity settings = next(door);
		tap(settings, R.id.img1);
		tap(settings, R.id.img1);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {3, -16, 9}).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		waitUntil("the open log", () -> server.rows("open_logs").size() == 2);
		// After the open, the keys load again. The QR code is checked only once the status line is
		// back to the auto-open text.
		waitUntil("my keys again", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return text(door, R.id.tv_dangqianshebei).startsWith("自动开门已开启");
		});
		tap(door, R.id.saoyisao);
		View qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The expected text matches the first test exactly, so reloading after the open must not
		// duplicate a key in the code.
		assertEquals("LLQR:LINGLING_ID_PLACEHOLDER:10:10:0:12341234:LL0001A:9c1e4b7a20d3", decode(qr.findViewById(R.id.img_erweima)));
	}

	@Test
	public void theRoomPickerWalksBuildingUnitAndRoom() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		// Request code 200 with community id 1. The picker goes through building, unit and room on
		// one ListView.
		main.startActivityForResult(new Intent(main, ReportLocationActivity.class).putExtra("community_id", "1"), 200);
		Activity picker = next(main);
		pick(picker, "1栋");
		pick(picker, "2");
		ListView lv = picker.findViewById(R.id.lv);
		// The test waits for the two rooms so that `pick` looks for "301" in the room list and not
		// in the previous level.
		waitUntil("the rooms", () -> lv.getAdapter().getCount() == 2);
		pick(picker, "301");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result lists building, unit and room name, plus a fourth entry, 101.
		assertEquals(Arrays.asList("1栋", "2", "301", "101"), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
	}

	@Test
	public void applyingForAKeyStoresItAndItShowsInMyApplications() {
		Activity apply = applyScreen();
		tap(apply, R.id.rl_fangjian);
		Activity picker = next(apply);
		pick(picker, "2栋");
		pick(picker, "1");
		pick(picker, "502");
		// The picker's result is forwarded by hand, as in the key-list test. The pause/resume
		// cycle that follows runs the application screen's lifecycle again before the chosen room
		// is read.
		shadowOf(apply).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(apply);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(apply);
		assertEquals("2栋1单元502", text(apply, R.id.xuanzefanghao));
		// With both door options tapped, the application is stored with door_type "全部".
		tap(apply, R.id.tv_gonggongmen);
		tap(apply, R.id.tv_danyuanmen);
		tap(apply, R.id.shenqingtixian);
		// The test waits until submitting starts the next screen, which happens only after the
		// server has answered.
		waitUntil("the application", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		RecyclerView mine = next(apply).findViewById(R.id.qingqiu_liebiao);
		waitUntil("my applications", () -> mine.getAdapter().getItemCount() == 2);
		assertEquals("2栋1单元502  全部 待审核", rows(mine, R.id.tv_room, R.id.tv_status).get(0));
		// The seeded application is at index 0, so this submission is at index 1. Its room_id is
		// 102.
		JsonObject stored = server.rows("sdkey_applies").get(1);
		assertEquals(Arrays.asList("102", "13800000001", "全部"), Arrays.asList(stored.get("room_id").getAsString(),
				stored.get("phone").getAsString(), stored.get("door_type").getAsString()));
	}

	@Test
	public void anApplicationNeedsAValidPhoneAndARoom() {
		Activity apply = applyScreen();
		// Seven digits are rejected with the phone toast before the room is checked.
		type(apply, R.id.et_phone, "1380000");
		tap(apply, R.id.shenqingtixian);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		// A valid phone passes, so the missing room is reported next.
		type(apply, R.id.et_phone, "13800000001");
		tap(apply, R.id.shenqingtixian);
		assertEquals("请选择房号", ShadowToast.getTextOfLatestToast());
		// Still only one row, so neither failed attempt reached the server.
		assertEquals(1, server.rows("sdkey_applies").size());
	}

	/**
	 * One tap each on img1 and img3; img2 is left as it was.
	 */
	@Test
	public void theSettingsTogglesKeepTheirState() {
		LLKActivity door = doorScreen();
		tap(door, R.id.setting);
		Activity settings = next(door);
		tap(settings, R.id.img1);
		tap(settings, R.id.img3);
		tap(door, R.id.setting);
		Activity again = next(door);
		int[] shown = new int[3];
		int[] ids = {R.id.img1, R.id.img2, R.id.img3};
		for (int i = 0; i < 3; i++) {
			// Drawables are compared by the resource id they were created from, since the reopened
			// settings screen rebuilds them.
			shown[i] = shadowOf(((ImageView) again.findViewById(ids[i])).getDrawable()).getCreatedFromResId();
		}
		assertEquals(Arrays.asList(R.drawable.ico41, R.drawable.ico41h, R.drawable.ico41), Arrays.asList(shown[0], shown[1], shown[2]));
		// After a pause/resume cycle the door screen reflects img1 being off, showing the closed
		// auto-open prompt.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(door);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(door);
		assertEquals("自动开门已关闭,点击此处选择钥匙", text(door, R.id.tv_dangqianshebei));
	}
}
