/*
 * Drives the repair work-order screens end to end against a test server and checks both what the
 * screens show and what the server stored. The helper post sends a repair action through the app's
 * own request path and waits for the reply. orders builds on post to fetch a list and reshape each
 * item into a Work. row, tapRow and allOrders put those Work rows into the app's list adapters and
 * open the screen a row leads to. Preferences written at login (user, session, property,
 * community) feed every request, so each test logs in first. tap idles the main looper after each
 * click so dialogs and posted UI work exist before the next lookup.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.WorkInformation1;
import com.sellenex.lfgj.activity.WorkInformation1to1;
import com.sellenex.lfgj.activity.WorkInformation2;
import com.sellenex.lfgj.activity.WorkInformation3;
import com.sellenex.lfgj.adapter.CompleteWorkAdapter;
import com.sellenex.lfgj.adapter.LinkedListAdapter;
import com.sellenex.lfgj.adapter.LiveWorkAdapter;
import com.sellenex.lfgj.adapter.UnabsorbedWorkAdapter;
import com.sellenex.lfgj.adapter.UnabsorbedWorkAdapter1;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.dao.OrderStateBean;
import com.sellenex.lfgj.dao.OrderStateDao;
import com.sellenex.lfgj.entity.RepairdMasterBean;
import com.sellenex.lfgj.entity.Work;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class WorkOrderTest extends AppTestBase {
	/** Reads Work rows; its File fields (local copies of the media) stay empty. */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// A field is skipped only if its declared type is exactly File (the == test), so those
			// fields stay null after fromJson and a subclass of File would not match.
			return f.getDeclaredClass() == File.class;
		}

		@Override
		public boolean shouldSkipClass(Class<?> c) {
			// No whole class is excluded; only the field rule above applies.
			return false;
		}
	}).create();

	/** A repair action sent as the screens send it; returns the reply. */
	private JSONObject post(Activity main, String action, String... fields) {
		// The default preference file supplies the user and session; getString falls back to the
		// given empty string when a key is absent.
		SharePreferenceUtil sp = new SharePreferenceUtil(main);
		HashMap<String, String> m = new HashMap<>();
		// Encrypt.AddMap fills m with the base entries built from the API name, module, action,
		// user and session; caller fields go in afterwards, so a caller key equal to one of those
		// replaces it.
		Encrypt.AddMap(m, "mlgj_api", "repair", action, sp.getString("user_id", ""), sp.getString("session_rndid", ""));
		// fields are read as key/value pairs, two at a time: ("a","1","b","2") puts a=1 and b=2,
		// while an odd count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < fields.length; i += 2) {
			m.put(fields[i], fields[i + 1]);
		}
		// A one-element array gives the anonymous Handler somewhere to write, since it can only
		// capture effectively final locals.
		JSONObject[] reply = new JSONObject[1];
		// The last argument is passed through as given; the handler below ignores msg.what and
		// keeps only msg.obj.
		Futil.xutils(Command.TextUrl, m, into(reply), -21);
		// Returns only once the handler has stored a reply, so a message whose obj is null keeps
		// the wait going.
		waitUntil(action, () -> reply[0] != null);
		return reply[0];
	}

	/**
	 * The no-argument Handler binds to the calling thread's looper, here the test's main looper,
	 * so replies land only when that looper runs.
	 */
	private static Handler into(JSONObject[] reply) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A payload that is not a JSONObject throws ClassCastException here.
				reply[0] = (JSONObject) msg.obj;
			}
		};
	}
	/** A page of the work-order list (repair_work_list) read into Work rows as WorkFragment reads it. */
	private List<Work> orders(Activity main, String status) throws Exception {
		SharePreferenceUtil sp = new SharePreferenceUtil(main);
		// Always asks for the first page of 20 rows (start_num 0) for the stored property and
		// community, so a status with more than 20 orders comes back cut short.
		String items = post(main, "repair_work_list", "repair[property_id]", sp.getString("property_id", ""), "repair[community_id]",
				sp.getString("community_id", ""), "repair[repair_status]", status, "start_num", "0", "per_pager_nums", "20")
				.getJSONArray("return_data").toString();
		List<Work> works = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(items).getAsJsonArray()) {
			// w is the flat object Gson reads and ivv the nested media object of the item.
			JsonObject item = e.getAsJsonObject(), w = new JsonObject(), ivv = item.getAsJsonObject("ivv_json");
			for (String part : new String[] {"room_info", "user_info", "repaird"}) {
				// Each nested object's fields are copied to the top level and JsonObject.add
				// replaces an existing key, so a key found in two parts keeps the later one; a
				// missing part gives a null object and a NullPointerException.
				item.getAsJsonObject(part).entrySet().forEach(f -> w.add(f.getKey(), f.getValue()));
			}
			// Top-level primitives are added last, so they win over a nested field of the same
			// name; top-level objects and arrays are not copied.
			item.entrySet().stream().filter(f -> f.getValue().isJsonPrimitive()).forEach(f -> w.add(f.getKey(), f.getValue()));
			JsonArray images = new JsonArray();
			// Each image entry is an object, and only its images value is kept, which gives a flat
			// array of paths.
			ivv.getAsJsonArray("images").forEach(i -> images.add(i.getAsJsonObject().get("images")));
			w.add("images", images);
			// The loop overwrites voice and voice_time on each pass, so with several entries the
			// last one wins and with none they stay unset.
			for (JsonElement v : ivv.getAsJsonArray("voice")) {
				w.add("voice", v.getAsJsonObject().get("voice"));
				w.add("voice_time", v.getAsJsonObject().get("voice_time"));
			}
			for (JsonElement v : ivv.getAsJsonArray("video")) {
				w.add("video", v.getAsJsonObject().get("video"));
				// The video_img value is stored under the key video_im.
				w.add("video_im", v.getAsJsonObject().get("video_img"));
			}
			// acceptances always comes in as an empty array, whatever the item held.
			w.add("acceptances", new JsonArray());
			works.add(GSON.fromJson(w, Work.class));
		}
		return works;
	}

	/** The row of the order with this number as a list on WorkFragment shows it. */
	private static View row(Activity main, LinkedListAdapter<Work> adapter, String no) {
		// Linear scan by repair number; the first matching row is used.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((Work) adapter.getItem(i)).getRepair_no().equals(no)) {
				// A fresh row is inflated (convertView null) under a throwaway ListView parent, so
				// no recycled view is reused.
				return adapter.getView(i, null, new ListView(main));
			}
		}
		// A missing order fails the test with an AssertionError that names it.
		throw new AssertionError(no + " is not listed");
	}

	/** Taps the order's row and returns the screen it opens. */
	private Activity tapRow(Activity main, LinkedListAdapter<Work> adapter, String no) {
		// The click goes to the row's rel view; performClick returns false when no listener
		// handled it, which fails the assert.
		assertTrue(row(main, adapter, no).findViewById(R.id.rel).performClick());
		return next(main);
	}
	/** The logged-in user's 全部 list on WorkFragment's first page (UnabsorbedWorkAdapter, which loads the masters). */
	private UnabsorbedWorkAdapter allOrders(MainActivity main) throws Exception {
		// The adapter gets the whole 全部 list and the mlgj_cache preference file.
		UnabsorbedWorkAdapter all = new UnabsorbedWorkAdapter(orders(main, "全部"), main, new SharePreferenceUtil(main, "mlgj_cache"));
		// Rows are only used once the adapter's return_data has been filled in.
		waitUntil("the masters", () -> !all.return_data.isEmpty());
		return all;
	}

	/** The stored order with this number. */
	private JsonObject stored(String no) {
		// findFirst().get() throws NoSuchElementException when no stored repair has this number.
		return server.rows("repairs").stream().filter(o -> o.get("repair_no").getAsString().equals(no)).findFirst().get();
	}

	private static View inDialog(int id) {
		// Only the most recent dialog is searched; an id in an earlier dialog is not found.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Waits for a request's reply to close the screen. */
	private void closes(Activity a) {
		// isFinishing turns true as soon as finish() is called, before the activity is destroyed.
		waitUntil("the reply", a::isFinishing);
	}

	private void tap(View v) {
		// The assert fails when the view has no click listener; the idle then runs whatever the
		// click posted.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView and NullPointerException if the
		// id is absent.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pendingOrderShowsItsDataAndMedia() throws Exception {
		MainActivity main = loggedIn("13800000001", "admin123");
		Activity detail = tapRow(main, allOrders(main), "BX20240301001");
		assertEquals(WorkInformation1.class, detail.getClass());
		assertEquals("待处理", text(detail, R.id.repair_status));
		assertEquals("张伟13900000101", text(detail, R.id.work_information_user_name));
		// Idles so the grid lays out its cells before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = detail.findViewById(R.id.gridview);
		// Four cells; as the clicks below use them, cell 1 is a picture, 2 the video and 3 the
		// voice.
		assertEquals(4, grid.getChildCount());
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Players are recorded as they are created, so the listener must be set before the clicks:
		// players.get(0) is the voice, get(1) the video.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Every source reports a 4000 ms duration and no preparation delay, so playback can start
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The big-picture screen gets the tapped index and the list of all picture URLs.
		assertEquals(1, big.getIntExtra("select", -1));
		List<String> pictures = big.getStringArrayListExtra("list");
		assertTrue(pictures.get(1).endsWith("/files/pipe_2.jpg"));
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		Work w = (Work) detail.getIntent().getSerializableExtra("work");
		// The voice player must be playing the URL of the Work passed in the detail screen's
		// intent.
		assertEquals(DataSource.toDataSource(w.getVoice()), players.get(0).getDataSource());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// The video opens in a popup window, not a new screen, and starts from its start button.
		View video = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.custom_videoplayer_standard);
		tap(video.findViewById(R.id.start));
		assertEquals(DataSource.toDataSource(w.getVideo()), players.get(1).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		for (String url : new String[] {pictures.get(1), w.getVoice(), w.getVideo()}) {
			// read() returns -1 only at end of stream, so >= 0 proves each URL serves at least one
			// byte.
			assertTrue(url, new URL(url).openStream().read() >= 0);
		}
	}

	@Test
	public void masterTakesAnOrderGivenToHimAndFinishesItFromThePageToAccept() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity detail = tapRow(main, allOrders(main), "BX20240302001");
		// For an order given to this worker, the allocate button reads as accepting it.
		assertEquals("接受工单", text(detail, R.id.btn_allocate_order));
		tap(detail.findViewById(R.id.btn_allocate_order));
		tap(inDialog(R.id.tv_comfirm));
		closes(detail);
		assertEquals("处理中", stored("BX20240302001").get("repair_status").getAsString());
		// Accepting moves the order to 处理中 and makes user 2 its holder.
		assertEquals("2", stored("BX20240302001").get("repair_who").getAsString());
		// The worker's other order is opened too; the final checks show finishing the first leaves
		// it in work and without a payment QR.
		tapRow(main, allOrders(main), "BX20240302002");
		// The accepted order is found in the 待验收 list through LiveWorkAdapter.
		Activity taken = tapRow(main, new LiveWorkAdapter(orders(main, "待验收"), main, new SharePreferenceUtil(main, "mlgj_cache")), "BX20240302001");
		tap(taken.findViewById(R.id.rel4));
		// rel4 opens the operations dialog and the complete item opens the finishing screen.
		tap(inDialog(R.id.operation_main_complete));
		Activity complete = next(taken);
		times(complete);
		fee(complete, R.id.ll_owner_cost, "50");
		tap(complete.findViewById(R.id.rb_scan_code_pay));
		// Choosing scan-code payment makes the server store pay_qrc on this order.
		waitUntil("the payment QR", () -> stored("BX20240302001").has("pay_qrc"));
		tap(complete.findViewById(R.id.rel4));
		closes(complete);
		// Both statuses are joined into one string so one assert shows both.
		assertEquals("已完成 处理中", stored("BX20240302001").get("repair_status").getAsString() + " " + stored("BX20240302002").get("repair_status").getAsString());
		assertTrue(!stored("BX20240302002").has("pay_qrc"));
	}

	@Test
	public void adminAssignsAnOrderWithARemark() throws Exception {
		MainActivity main = loggedIn("13800000001", "admin123");
		Activity detail = tapRow(main, allOrders(main), "BX20240301001");
		tap(detail.findViewById(R.id.btn_allocate_order));
		Spinner masters = (Spinner) inDialog(R.id.sp_attendant);
		assertEquals("赵刚", ((RepairdMasterBean.ReturnDataBean) masters.getItemAtPosition(1)).getTure_name());
		// Picks position 1 of the spinner, the master checked just above.
		masters.setSelection(1);
		((TextView) inDialog(R.id.dispatch_work_et_beizhu)).setText("带上扳手");
		// Idles after setText so the dialog's text handling runs before confirming.
		shadowOf(Looper.getMainLooper()).idle();
		tap(inDialog(R.id.dispatch_work_btn_yes));
		closes(detail);
		JsonObject o = stored("BX20240301001");
		// Status, holder and remark are joined with spaces so one assert shows all three.
		assertEquals("已分配 21 带上扳手", o.get("repair_status").getAsString() + " " + o.get("repair_who").getAsString() + " " + o.get("remarks").getAsString());
	}

	/** Opens the operations menu of an order in work (WorkInformation2) and picks an item. */
	private Activity operation(MainActivity main, int item) throws Exception {
		// Always opens the same order, which must be in work; rel4 opens its operations dialog and
		// item chooses an entry.
		Activity detail = tapRow(main, allOrders(main), "BX20240302002");
		assertEquals(WorkInformation2.class, detail.getClass());
		tap(detail.findViewById(R.id.rel4));
		tap(inDialog(item));
		return detail;
	}

	@Test
	public void orderInWorkIsTransferred() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity detail = operation(main, R.id.operation_main_transfer);
		waitUntil("the masters", () -> {
			try {
				// return_data is read through reflection with setAccessible; the transfer list can
				// only be used once it has been filled.
				Field f = WorkInformation2.class.getDeclaredField("return_data");
				f.setAccessible(true);
				return !((List<?>) f.get(detail)).isEmpty();
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		tap(inDialog(R.id.work_zhuanyi_lil_user));
		ListView masters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_transfer);
		// Picks list position 1; the dialog then shows that master's name.
		masters.performItemClick(null, 1, 1);
		// Keeps the dialog's root view so later lookups stay on this dialog even after another
		// window appears.
		View dialog = inDialog(R.id.tv_transfer).getRootView();
		assertEquals("赵刚", ((TextView) dialog.findViewById(R.id.tv_transfer)).getText().toString());
		tap(dialog.findViewById(R.id.work_zhuanyi_lil_time));
		// The time picker is its own screen; its result is handed back to detail by hand with
		// receiveResult.
		Activity time = next(detail);
		tap(time.findViewById(R.id.rel4));
		shadowOf(detail).receiveResult(time.getIntent(), shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		String when = ((TextView) dialog.findViewById(R.id.tv_appoitment)).getText().toString();
		// The chosen time must read as a four-digit year, then two-digit month, day, hour and
		// minute.
		assertTrue(when, when.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		((TextView) dialog.findViewById(R.id.dispatch_work_et_beizhu)).setText("我明天不在");
		tap(dialog.findViewById(R.id.dispatch_work_btn_yes));
		closes(detail);
		JsonObject o = stored("BX20240302002");
		// The stored serving_time must equal the time the dialog showed.
		assertEquals("已分配 21 " + when, o.get("repair_status").getAsString() + " " + o.get("repair_who").getAsString() + " " + o.get("serving_time").getAsString());
	}

	@Test
	public void orderInWorkOpenedOfflineOffersAnEmptyTransferList() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		UnabsorbedWorkAdapter all = allOrders(main);
		// Clearing the active network after the list has loaded makes the detail screen open
		// offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity detail = tapRow(main, all, "BX20240302002");
		tap(detail.findViewById(R.id.rel4));
		tap(inDialog(R.id.operation_main_transfer));
		tap(inDialog(R.id.work_zhuanyi_lil_user));
		ListView masters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_transfer);
		// Offline, the transfer popup lists no masters.
		assertEquals(0, masters.getCount());
	}

	@Test
	public void orderInWorkIsMarkedInvalidWithAReason() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity detail = operation(main, R.id.operation_main_nullity);
		((TextView) inDialog(R.id.dispatch_work_et_beizhu)).setText("业主不需要维修了");
		tap(inDialog(R.id.dispatch_work_btn_yes));
		closes(detail);
		// The reason typed into the remark field is stored as cancel_reason.
		assertEquals("已无效 业主不需要维修了", stored("BX20240302002").get("repair_status").getAsString() + " " + stored("BX20240302002").get("cancel_reason").getAsString());
	}

	/** Fills a fee through its dialog on the finishing screen. */
	private void fee(Activity complete, int row, String amount) {
		// Every fee row opens the same input dialog, whose remark field takes the amount.
		tap(complete.findViewById(row));
		((TextView) inDialog(R.id.dispatch_work_et_beizhu)).setText(amount);
		tap(inDialog(R.id.dispatch_work_btn_yes));
	}

	/** Picks the times of coming in and out on the finishing screen. */
	private void times(Activity complete) {
		tap(complete.findViewById(R.id.complete_main_intime));
		// data_yes accepts the picker as it opens; theTimePickerStartsAtTheCurrentTime shows that
		// this is the current time.
		tap(inDialog(R.id.data_yes));
		tap(complete.findViewById(R.id.complete_main_offtime));
		tap(inDialog(R.id.data_yes));
	}

	@Test
	public void orderIsFinishedWithTimesFeesAndPaymentQr() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity detail = operation(main, R.id.operation_main_complete);
		Activity complete = next(detail);
		times(complete);
		fee(complete, R.id.ll_material_fee, "12.5");
		fee(complete, R.id.ll_service_charge, "30");
		// 12.5 + 30 = 42.50, shown as the owner cost with two decimals.
		assertEquals("42.50", text(complete, R.id.tv_owner_cost));
		tap(complete.findViewById(R.id.rb_scan_code_pay));
		ImageView qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_zxing_image);
		// The QR image appears only after the server replies, so the test waits for it.
		waitUntil("the payment QR", () -> qr.getDrawable() != null);
		// Loads the QR image stored for this order under the server's files path.
		BufferedImage image = ImageIO.read(new URL(Command.TextUrl + "files/" + stored("BX20240302002").get("pay_qrc").getAsString()));
		int w = image.getWidth(), h = image.getHeight();
		// Feeds the image's ARGB pixels to ZXing as a luminance source and decodes the QR text.
		String paid = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w))))).getText();
		// The payload must end with the order number and the 42.50 total.
		assertTrue(paid, paid.endsWith("qr_code=BX20240302002&total_cost=42.50"));
		tap(complete.findViewById(R.id.rel4));
		closes(complete);
		// Finishing also closes the detail screen underneath.
		assertTrue(detail.isFinishing());
		JsonObject o = stored("BX20240302002");
		// come_in_time must equal the time sTime shows; the fees are stored as 30.00, 12.50 and
		// 42.50 and the pay type as 扫码支付.
		assertEquals("已完成 " + text(complete, R.id.sTime) + " 30.00 12.50 42.50 扫码支付", String.join(" ", o.get("repair_status").getAsString(),
				o.get("come_in_time").getAsString(), o.get("service_charge").getAsString(), o.get("material_fee").getAsString(),
				o.get("owner_cost").getAsString(), o.get("pay_type").getAsString()));
		Activity done = tapRow(main, new CompleteWorkAdapter(orders(main, "已完成"), main, new SharePreferenceUtil(main, "mlgj_cache")), "BX20240302002");
		assertEquals(WorkInformation3.class, done.getClass());
		// The finished screen shows the same values, each fee with the 元 unit.
		assertEquals("已完成 " + text(complete, R.id.sTime) + " 30.00 元 12.50 元 42.50 元", String.join(" ", text(done, R.id.tv_state),
				text(done, R.id.tv_home_time), text(done, R.id.tv_poundage), text(done, R.id.tv_merchant_fee), text(done, R.id.tv_material_cost)));
	}

	@Test
	public void finishingNeedsFeesTimesAndAPaymentType() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity complete = next(operation(main, R.id.operation_main_complete));
		tap(complete.findViewById(R.id.rel4));
		// With nothing filled in, the fee check comes first and its toast appears straight after
		// the tap.
		assertEquals("请输入费用金额", toast());
		fee(complete, R.id.ll_owner_cost, "50");
		tap(complete.findViewById(R.id.rel4));
		// The remaining checks appear only after a wait, hence waitUntil rather than a direct
		// read.
		waitUntil("the reply", () -> "请选择进户和出户时间".equals(toast()));
		times(complete);
		tap(complete.findViewById(R.id.rel4));
		waitUntil("the reply", () -> "请选择支付方式".equals(toast()));
		// None of the rejected attempts changed the stored status.
		assertEquals("处理中", stored("BX20240302002").get("repair_status").getAsString());
	}

	@Test
	public void feesAddingUpToZeroDoNotFinishTheOrder() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity complete = next(operation(main, R.id.operation_main_complete));
		fee(complete, R.id.ll_material_fee, "0");
		fee(complete, R.id.ll_service_charge, "0");
		// 0 + 0 gives 0.00, and a zero total is refused like an empty fee.
		assertEquals("0.00", text(complete, R.id.tv_owner_cost));
		tap(complete.findViewById(R.id.rel4));
		assertEquals("请输入费用金额", toast());
	}

	@Test
	public void theTimePickerStartsAtTheCurrentTime() throws Exception {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity complete = next(operation(main, R.id.operation_main_complete));
		Calendar before = Calendar.getInstance();
		tap(complete.findViewById(R.id.complete_main_intime));
		tap(inDialog(R.id.data_yes));
		Calendar after = Calendar.getInstance();
		String shown = text(complete, R.id.sTime);
		// Both before and after are accepted because the minute can roll over between them; the
		// ints are joined unpadded, so 9:05 would show as 9:5.
		assertTrue(shown, shown.equals(before.get(Calendar.HOUR_OF_DAY) + ":" + before.get(Calendar.MINUTE))
				|| shown.equals(after.get(Calendar.HOUR_OF_DAY) + ":" + after.get(Calendar.MINUTE)));
	}

	private static String toast() {
		// Reads the app's own toast layout; with no toast, or a toast without a custom view, this
		// throws NullPointerException.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}

	@Test
	public void rowsShowTheMediaKindAndOpenTheScreenOfTheStatus() throws Exception {
		MainActivity main = loggedIn("13800000001", "admin123");
		UnabsorbedWorkAdapter all = allOrders(main);
		// Each order number is paired with the drawable id, kept as text, that its row's
		// iv_left_order must show.
		String[][] kinds = {{"BX20240301001", "" + R.drawable.mlgj_1x37}, {"BX20240302001", "" + R.drawable.mlgj_1x35},
				{"BX20240302002", "" + R.drawable.mlgj_1x36}, {"BX20240301002", "" + R.drawable.mlgj_1x34_1}};
		for (String[] k : kinds) {
			ImageView kind = row(main, all, k[0]).findViewById(R.id.iv_left_order);
			// getCreatedFromResId tells which resource built the drawable.
			assertEquals(k[0], Integer.parseInt(k[1]), shadowOf(kind.getDrawable()).getCreatedFromResId());
		}
		// The voice length shows as the number of seconds plus a double quote, here 6".
		assertEquals("6\"", ((TextView) row(main, all, "BX20240302001").findViewById(R.id.work_item_time)).getText().toString());
		GridView pictures = row(main, all, "BX20240302002").findViewById(R.id.work_item_lil_tupian);
		// Tapping the row's first picture opens the big-picture screen at 1/1.
		assertTrue(pictures.performItemClick(null, 0, 0));
		Activity big = next(main);
		assertEquals("1/1", text(big, R.id.tv_big_img_num));
		assertEquals(View.VISIBLE, row(main, all, "BX20240301001").findViewById(R.id.work_item_btn_dispatch).getVisibility());
		// Each status opens its own detail screen class.
		assertEquals(WorkInformation1.class, tapRow(main, all, "BX20240302001").getClass());
		assertEquals(WorkInformation2.class, tapRow(main, all, "BX20240302002").getClass());
		assertEquals(WorkInformation3.class, tapRow(main, all, "BX20240226001").getClass());
		OrderStateDao dao = new OrderStateDao(main);
		List<Work> pending = orders(main, "待处理");
		// Every pending order is saved in the local DAO with order_state 0.
		for (Work w : pending) {
			OrderStateBean unread = new OrderStateBean();
			unread.setRepaird_id(w.getRepair_id());
			unread.setOrder_state("0");
			dao.add(unread);
		}
		UnabsorbedWorkAdapter1 second = new UnabsorbedWorkAdapter1(pending, dao.queryAll(), main, new SharePreferenceUtil(main, "mlgj_cache"), dao);
		// With those states, UnabsorbedWorkAdapter1 opens the pending order in
		// WorkInformation1to1.
		assertEquals(WorkInformation1to1.class, tapRow(main, second, "BX20240301001").getClass());
		CompleteWorkAdapter done = new CompleteWorkAdapter(orders(main, "已完成"), main, new SharePreferenceUtil(main, "mlgj_cache"));
		assertEquals(WorkInformation3.class, tapRow(main, done, "BX20240228001").getClass());
	}
}
