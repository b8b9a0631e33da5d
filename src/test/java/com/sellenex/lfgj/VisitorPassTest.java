/*
 * Tests checking a visitor pass. A code is read from an album picture, typed by hand or passed
 * straight to the scanner; the app asks the fake server about it and shows a pass dialog with the
 * visitor's details or a toast with the refusal. The pictures are real PNG QR codes drawn with
 * ZXing. The album and crop steps are played by answering the screen's started intents with
 * receiveResult, in the order the screen starts them. Replies are awaited with waitUntil, and the
 * release test reads the visitors and visitor_releases rows back from the server.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellenex.lfgj.activity.CallerActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.VisitorWalkActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Native graphics give Bitmap real pixels and real PNG encoding, so the app can decode the written
 * pictures.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitorPassTest extends AppTestBase {
	/**
	 * The %s slot takes the pass code; qr_type V is the pass type these tests use, as against PARK
	 * for a parking code.
	 */
	static final String PASS = "http://qrc.api.example/?qr_type=V&qr_code=%s&t=1";

	/** Writes a PNG picture of the QR code of text. */
	static void qrPicture(File file, String text) throws Exception {
		// The matrix is 300 by 300, the bitmap's size, so each pixel reads exactly one matrix
		// cell.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Set cells are drawn black on white to give the decoder full contrast.
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Picks a picture of the QR code of text in the album (相册), lets the cropper keep it whole, and the screen read it. */
	private void scanPicture(VisitorWalkActivity screen, String text) throws Exception {
		// External storage is reported mounted while the album path runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(screen.getCacheDir(), "pass.png");
		qrPicture(picture, text);
		ShadowActivity s = shadowOf(screen);
		tap(screen, R.id.rel4);
		// The first started intent is the album picker; answering it with the picture's file URI
		// makes the screen start a crop.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = s.getNextStartedActivity();
		// The crop output is drawn again, from the same text, at the path the screen named in
		// EXTRA_OUTPUT, so the screen reads a whole code after cropping.
		qrPicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), text);
		// An empty OK result ends the crop; the screen then reads the file it named.
		s.receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	private Dialog passShown() {
		// Only a showing dialog with a tv_pass_code view counts, so an earlier or unrelated dialog
		// is not taken for the pass.
		waitUntil("the pass", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_pass_code) != null);
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static String toast() {
		// Toasts here carry a custom view, so the text comes from its textView child; with no
		// toast yet this returns null.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
	}

	private String usedTimes(String visitorId) {
		// Finds the visitor row by visitor_id; get() throws when no row matches, which fails the
		// test.
		return server.rows("visitors").stream().filter(v -> v.get("visitor_id").getAsString().equals(visitorId)).findFirst().get()
				.get("used_times").getAsString();
	}

	@Test
	public void aPassPictureShowsTheVisitorAndReleasingCountsAUse() throws Exception {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		VisitorWalkActivity screen = (VisitorWalkActivity) open(main, new Intent(main, VisitorWalkActivity.class));
		scanPicture(screen, String.format(PASS, "80231576"));
		Dialog pass = passShown();
		assertEquals("张伟", text(pass, R.id.tv_name));
		assertEquals("阳光花园", text(pass, R.id.tv_community_name));
		assertEquals("1栋2单元301", text(pass, R.id.tv_room_address));
		// The pass shows zero uses before release; after release, visitor 1's used_times reads 1,
		// so this code belongs to visitor 1.
		assertEquals("0", text(pass, R.id.tv_use_times));
		pass.findViewById(R.id.button).performClick();
		waitUntil("the release", screen::isFinishing);
		assertEquals("放行成功", toast());
		assertEquals("1", usedTimes("1"));
		assertEquals(1, server.rows("visitor_releases").size());
	}

	@Test
	public void anUnknownScannedCodeShowsTheServersMessage() throws Exception {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		VisitorWalkActivity screen = (VisitorWalkActivity) open(main, new Intent(main, VisitorWalkActivity.class));
		scanPicture(screen, String.format(PASS, "12345678"));
		waitUntil("the message", () -> "通行码不存在".equals(toast()));
	}

	/** Whether the pass dialog is up. */
	private static boolean passUp() {
		// Looks at every dialog shown so far, not just the latest one, so a pass dialog covered by
		// a later dialog still counts.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_pass_code) != null);
	}

	/** A parking fee's code is no pass: the server refuses it and no pass comes up. */
	@Test
	public void aParkingCodeShowsNoPass() throws Exception {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		VisitorWalkActivity screen = (VisitorWalkActivity) open(main, new Intent(main, VisitorWalkActivity.class));
		scanPicture(screen, "http://qrc.api.example/?qr_type=PARK&qr_code=1&park_fee=15.00");
		// A refused code shows no pass, so nothing can be awaited; the test lets 1.5 seconds of
		// wall time pass for replies, then checks.
		long end = System.currentTimeMillis() + 1500;
		waitUntil("the replies of a moment", () -> System.currentTimeMillis() > end);
		assertFalse(passUp());
	}

	/** Codes typed on the scanner the worker's home tile opens: refused when empty, checked by the server, then shown. */
	@Test
	public void aTypedPassCodeIsCheckedAndShown() {
		MainActivity main = loggedIn("13800000002", "worker123");
		Activity caller = open(main, new Intent(main, CallerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tap(caller, R.id.caller_main_btn);
		Dialog typing = ShadowDialog.getLatestDialog();
		// Each pair is a typed code and the toast it must bring: empty input first, then three
		// codes the server refuses. Each toast is awaited before the next code is typed.
		String[][] cases = {{"", "请填写通行码"}, {"66120934", "通行码已使用完"}, {"51870026", "通行码已过期"}, {"70455813", "通行码不存在"}};
		for (String[] c : cases) {
			((TextView) typing.findViewById(R.id.call_dialog_et)).setText(c[0]);
			typing.findViewById(R.id.call_dialog_btn).performClick();
			waitUntil(c[1], () -> c[1].equals(toast()));
		}
		((TextView) typing.findViewById(R.id.call_dialog_et)).setText("80231576");
		typing.findViewById(R.id.call_dialog_btn).performClick();
		Dialog pass = passShown();
		assertEquals("80231576", text(pass, R.id.tv_pass_code));
		// The pass for code 80231576 carries the phone number stored with that visitor.
		assertEquals("13911112222", text(pass, R.id.tv_phone));
	}

	/** 首页 → 访客 → 相册: a picture without a code is refused; a pass in a picture is looked up as a camera-read one. */
	@Test
	public void aPassPictureOnTheVisitorScreenIsCheckedAndShown() throws Exception {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		tap(main, R.id.home_fragment_rel_fangk);
		CallerActivity caller = (CallerActivity) next(main);
		ShadowActivity s = shadowOf(caller);
		File blank = new File(caller.getCacheDir(), "blank.png");
		try (OutputStream out = new FileOutputStream(blank)) {
			// A blank 300 by 300 picture holds no code, so reading it must fail.
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		tap(caller, R.id.rel4);
		// This screen reads the album result directly, with no crop step between picker and
		// reading.
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
		waitUntil("未发现二维码", () -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
		File picture = new File(caller.getCacheDir(), "pass.png");
		// Codes on this screen are JSON with qr_type and qr_code, not the URL form used for
		// VisitorWalkActivity.
		qrPicture(picture, "{\"qr_type\":\"V\",\"qr_code\":\"80231576\"}");
		tap(caller, R.id.rel4);
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Dialog pass = passShown();
		assertEquals("80231576", text(pass, R.id.tv_pass_code));
		assertEquals("张伟", text(pass, R.id.tv_name));
		assertEquals("1栋2单元301", text(pass, R.id.tv_room_address));
	}

	/** 首页 → 访客 → 相册: a parking code in a picture is refused by the server too, and no pass comes up. */
	@Test
	public void aParkingCodeOnTheVisitorScreenShowsNoPass() throws Exception {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		tap(main, R.id.home_fragment_rel_fangk);
		CallerActivity caller = (CallerActivity) next(main);
		ShadowActivity s = shadowOf(caller);
		File picture = new File(caller.getCacheDir(), "park.png");
		qrPicture(picture, "{\"qr_type\":\"PARK\",\"qr_code\":\"1\"}");
		tap(caller, R.id.rel4);
		s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		long end = System.currentTimeMillis() + 1500;
		waitUntil("the replies of a moment", () -> System.currentTimeMillis() > end);
		assertFalse(passUp());
	}

	/** RepairsActivity (request 100) and PatrolActivity (request 2) start the scanner for a result. */
	@Test
	public void aScanStartedForAResultReturnsWhatItRead() {
		MainActivity main = loggedIn(LoginTest.ADMIN, "admin123");
		// Started for a result, the scanner must hand back the text it read instead of looking it
		// up.
		main.startActivityForResult(new Intent(main, VisitorWalkActivity.class).putExtra("id", 520), 100);
		VisitorWalkActivity scanner = (VisitorWalkActivity) next(main);
		// The caller is set by hand so getCallingActivity in the scanner is not null.
		shadowOf(scanner).setCallingActivity(main.getComponentName());
		// The scan callback is called directly in place of the camera; the text must come back
		// under the result extra.
		scanner.onScanQRCodeSuccess("LOC100001");
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("LOC100001", shadowOf(scanner).getResultIntent().getExtras().getString("result"));
	}
}
