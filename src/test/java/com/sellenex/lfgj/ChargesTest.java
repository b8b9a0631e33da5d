/*
 * Tests the parking fee lookup and the paged list of fee standards. The parking screen builds a
 * plate from a region picked in a pop-up plus the typed number, and its confirm button sends it. A
 * second pop-up then shows the fee the server computed and stored on the car's "parking" row,
 * together with a payment QR image. The QR file is fetched from the server and decoded with ZXing
 * to check its payload. The standards list loads 20 rows, then 5 more when scrolled near its end,
 * and drops back to 20 on refresh.
 */
package com.sellenex.lfgj;

import static com.sellenex.lfgj.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sellenex.lfgj.activity.FeeScaleActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.ParkingChargeActivity;
import com.sellenex.lfgj.constant.Command;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class ChargesTest extends AppTestBase {

	private Activity parking(String phone, String pw) {
		MainActivity main = loggedIn(phone, pw);
		return open(main, new Intent(main, ParkingChargeActivity.class));
	}

	/** This screen's latest pop-up (the work tab's new-order pop-up may come up too). */
	private static PopupWindow popup() {
		// Robolectric keeps the latest pop-up of the whole application. It is returned only when
		// its content holds the region list or the fee text; any other pop-up, or none, yields
		// null.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = p == null ? null : p.getContentView();
		return v != null && (v.findViewById(R.id.rv_short_thand) != null || v.findViewById(R.id.tv_stop_car_fee) != null) ? p : null;
	}

	/** Opens the region pop-up and taps its region at position. */
	private void pickRegion(Activity screen, int position) {
		tap(screen, R.id.iv_open_pop);
		// A holder for the position is created and bound directly instead of relying on laid-out
		// rows. Clicking its plate text then runs the item's own click handling.
		RecyclerView regions = popup().getContentView().findViewById(R.id.rv_short_thand);
		RecyclerView.ViewHolder region = regions.getAdapter().createViewHolder(regions, 0);
		regions.getAdapter().bindViewHolder(region, position);
		region.itemView.findViewById(R.id.tv_car_number).performClick();
	}

	private JsonObject car(String id) {
		// The first parking row with that park_id; get() throws NoSuchElementException when there
		// is none.
		return server.rows("parking").stream().filter(c -> c.get("park_id").getAsString().equals(id)).findFirst().get();
	}

	@Test
	public void plateShowsTheComputedFeeAndItsPaymentQr() throws Exception {
		Activity screen = parking(LoginTest.ADMIN, "admin123");
		// With no number typed, the confirm button only shows the custom toast and opens no
		// pop-up.
		tap(screen, R.id.tv_comfirm);
		assertEquals("请输入车牌号", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
		assertNull(popup());

		pickRegion(screen, 0);
		assertEquals("京", text(screen, R.id.tv_subordinate_area));
		// Picking a region closes the region pop-up.
		assertFalse(popup().isShowing());

		// 京A12345 came in at 08:30; three hours begun at 5 元 an hour.
		server.set("clock", "2024-03-15 11:00");
		// Typed in lower case; with 京 picked, the test expects it to find 京A12345.
		type(screen, R.id.edt_number, "a12345");
		tap(screen, R.id.tv_comfirm);
		waitUntil("the fee", () -> popup().getContentView().findViewById(R.id.tv_stop_car_fee) != null);
		assertEquals("您应缴纳停车费用15.00元", ((TextView) popup().getContentView().findViewById(R.id.tv_stop_car_fee)).getText().toString());
		// 08:30 to 11:00 is 2.5 hours, so three hours are begun; at 5 元 an hour that gives 15.00,
		// which is also stored on row 1.
		assertEquals("15.00", car("1").get("park_fee").getAsString());
		ImageView qr = popup().getContentView().findViewById(R.id.iv_QR_code);
		waitUntil("the QR image", () -> qr.getDrawable() != null);
		// pay_qrc holds a file name served under files/. The image is read with desktop ImageIO,
		// and its ARGB pixels feed RGBLuminanceSource for QRCodeReader. The payload's tail carries
		// the park id and the fee.
		BufferedImage image = ImageIO.read(new URL(Command.TextUrl + "files/" + car("1").get("pay_qrc").getAsString()));
		int w = image.getWidth(), h = image.getHeight();
		String pay = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w))))).getText();
		assertTrue(pay, pay.endsWith("qr_type=PARK&qr_code=1&park_fee=15.00"));
	}

	@Test
	public void thePlateIsLookedUpWithItsPickedRegion() {
		// 京A12345 is parked, 津A12345 is not: that plate has no fee.
		Activity screen = parking(LoginTest.ADMIN, "admin123");
		pickRegion(screen, 1);
		assertEquals("津", text(screen, R.id.tv_subordinate_area));
		type(screen, R.id.edt_number, "A12345");
		tap(screen, R.id.tv_comfirm);
		// No reply changes anything here, so the test idles the looper for a fixed 1.5 s and then
		// checks that nothing appeared.
		long end = System.currentTimeMillis() + 1500;
		waitUntil("the replies of a moment", () -> System.currentTimeMillis() > end);
		// The region pop-up is still the latest pop-up, so popup() is not null here; it must just
		// be closed.
		assertFalse(popup().isShowing());
		assertFalse(car("1").has("park_fee"));
	}

	@Test
	public void aCarOutsideTheWorkersCommunitiesHasNoFee() {
		// 津C23456 is parked in 翠湖苑, which the worker does not serve: that reply shows nothing.
		Activity screen = parking("13800000002", "worker123");
		server.set("clock", "2024-03-15 19:05");
		type(screen, R.id.edt_number, "C23456");
		tap(screen, R.id.tv_comfirm);
		long end = System.currentTimeMillis() + 1500;
		waitUntil("the replies of a moment", () -> System.currentTimeMillis() > end);
		// The region pop-up was never opened on this screen, so null means that no fee pop-up came
		// up either.
		assertNull(popup());
		type(screen, R.id.edt_number, "B66688");
		tap(screen, R.id.tv_comfirm);
		waitUntil("the fee", () -> popup() != null);
		// Just in: one hour begun.
		assertEquals("您应缴纳停车费用5.00元", ((TextView) popup().getContentView().findViewById(R.id.tv_stop_car_fee)).getText().toString());
		assertFalse(car("3").has("park_fee"));
	}

	private static int rows(ListView list) {
		// The adapter holds one item more than the standards, which this count leaves out; no
		// adapter counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
	}

	@Test
	public void standardsListTheStoredItemsAndLoadTheNextPageAtTheEnd() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		FeeScaleActivity screen = (FeeScaleActivity) open(main, new Intent(main, FeeScaleActivity.class));
		ListView list = screen.findViewById(R.id.rv_fee_scale);
		waitUntil("the standards", () -> rows(list) == 20);
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_left_text);
		assertEquals("更换水龙头", name.getText().toString());

		// Selecting the second-to-last item brings the list's end into view, which triggers the
		// next page (20 → 25).
		list.setSelection(list.getCount() - 2);
		waitUntil("the next page", () -> rows(list) == 25);
		name = list.getAdapter().getView(24, null, list).findViewById(R.id.tv_right_text);
		assertEquals("60", name.getText().toString());

		// Calling the refresh listener directly reloads from the first page.
		screen.onRefresh();
		waitUntil("the reload", () -> rows(list) == 20);
	}
}
