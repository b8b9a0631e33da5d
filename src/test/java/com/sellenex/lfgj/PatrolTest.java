/*
 * Tests the patrol screens as a worker. It covers the patrol screen's content and map tabs and its
 * pager over the patrol points. It covers album picking through a MediaStore provider fed with
 * generated files, and the unit and content lists. It also checks the text the header scanner
 * returns and the path from the main screen's patrol tab to the records and a record's detail.
 * Results of screens started for a result are delivered by hand through Robolectric's shadows, as
 * returned does. Album rows come from the static list in ReportTest.Pictures, which each album
 * test clears before filling.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellenex.lfgj.activity.ContentActivity;
import com.sellenex.lfgj.activity.ElementActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.PatrolActivity;
import com.sellenex.lfgj.activity.PatrolRecordActivity;
import com.sellenex.lfgj.activity.ProwledInfoActivity;
import com.sellenex.lfgj.activity.VisitorWalkActivity;
import com.sellenex.lfgj.fragment.ProwleContentFragment;
import com.sellenex.lfgj.fragment.MainScreenTest;
import com.sellenex.lfgj.fragment.ProwledFragment;
import com.sellenex.lfgj.fragment.ProwledMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PatrolTest extends AppTestBase {
	/** The patrol screen as the home tab's 巡查 tile opens it. */
	private PatrolActivity patrol() {
		MainActivity main = loggedIn("13800000002", "worker123");
		return (PatrolActivity) open(main, new Intent(main, PatrolActivity.class));
	}

	/**
	 * Returns the first fragment of the given class that the activity's fragment manager holds. It
	 * returns null when none matches, so a missing tab fails only where it is used.
	 */
	private static Fragment tab(PatrolActivity screen, Class<? extends Fragment> c) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Hands what the screen above returned to the screen that started it for a result. */
	private static void returned(Activity screen, Activity above) {
		// Takes the latest request the screen started for a result and delivers to it the result
		// code and intent that the screen above had set.
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(request.intent, shadowOf(above).getResultCode(), shadowOf(above).getResultIntent());
	}

	/** The pager steps through the five points (no further), the map tab marks the current one, and the tabs swap. */
	@Test
	public void theTabsSwitchBetweenContentAndMap() {
		PatrolActivity screen = patrol();
		Fragment content = tab(screen, ProwleContentFragment.class);
		// Taps forward six times over five points, which must stop at the last point. The one tap
		// back then lands on point 4, as the header's 4/5 shows.
		for (int i = 0; i < 6; i++) {
			tap(screen, R.id.iv_next_pager);
		}
		tap(screen, R.id.iv_last_pager);
		assertEquals("巡查4/5", text(screen.header.findViewById(R.id.headerview_middle_textview)));
		assertEquals("4单元", text(screen.findViewById(R.id.tv_unit)));

		tap(screen, R.id.patrol_main_rel2);
		Fragment map = tab(screen, ProwledMapFragment.class);
		// Switching tabs hides the content fragment instead of removing it, so the same instance
		// is visible again after the tap back.
		assertTrue(content.isHidden() && map.isVisible());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.patrol_main_rel2_tv2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.patrol_main_rel1_tv2).getVisibility());
		// Child 3 of the map fragment's root view is the fourth point's label, which must be
		// marked as the one being patrolled.
		assertEquals("巡查点4：4单元（正在巡查）", text(((ViewGroup) map.getView()).getChildAt(3)));

		tap(screen, R.id.patrol_main_rel1);
		assertTrue(content.isVisible() && map.isHidden());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.patrol_main_rel1_tv2).getVisibility());
	}

	/** Ten album pictures picked at once: nine are kept, and a long press takes one off. */
	@Test
	public void theContentTabListsItsChecklistAndTakesAlbumPictures() throws Exception {
		// Empties the static rows first, because the list outlives a single test. The provider is
		// then registered under the MediaStore authority so the album screen queries it.
		ReportTest.Pictures.rows.clear();
		Robolectric.setupContentProvider(ReportTest.Pictures.class, MediaStore.AUTHORITY);
		// Makes ten 80 by 60 JPEG files in one album, one more than the nine pictures the screen
		// keeps.
		for (int i = 0; i < 10; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), i + ".jpg");
			try (OutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			ReportTest.Pictures.rows.add(new String[] {f.getPath(), "Camera"});
		}
		PatrolActivity screen = patrol();
		View content = tab(screen, ProwleContentFragment.class).getView();
		RecyclerView checklist = content.findViewById(R.id.rv_content);
		assertEquals(6, checklist.getAdapter().getItemCount());
		assertEquals("监控系统:摄像机是否正常", text(checklist.getChildAt(5).findViewById(R.id.tv_system_text)));
		content.findViewById(R.id.patrol_main_lil3_neirong).performClick();
		assertEquals(View.GONE, checklist.getVisibility());
		content.findViewById(R.id.patrol_main_lil3_danyuan).performClick();
		RecyclerView units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_unit);
		assertEquals(6, units.getAdapter().getItemCount());

		content.findViewById(R.id.iv_photo).performClick();
		Activity albums = next(screen);
		GridView grid = albums.findViewById(R.id.gv_image_bucket);
		// Clicks the single album at position 0; the same grid then lists its pictures, and each
		// of the ten is clicked.
		grid.performItemClick(null, 0, 0); // the album, then its pictures
		for (int i = 0; i < 10; i++) {
			grid.performItemClick(null, i, i);
		}
		// Confirming on the album screen sets its result, which returned passes back to the patrol
		// screen.
		tap(albums, R.id.rel4);
		returned(screen, albums);
		assertEquals("最多9张图片", VisitorPassTest.toast());
		RecyclerView pictures = content.findViewById(R.id.rv_img);
		assertEquals(9, pictures.getAdapter().getItemCount());
		// Runs the looper so the picture list has child views before the long press. It runs again
		// after the dialog so the removal reaches the adapter.
		shadowOf(Looper.getMainLooper()).idle();
		pictures.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, pictures.getAdapter().getItemCount());
	}

	/** An album file that is no picture gets a blank tile. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAlbumFileThatIsNoPictureGetsABlankTile() throws Exception {
		ReportTest.Pictures.rows.clear();
		Robolectric.setupContentProvider(ReportTest.Pictures.class, MediaStore.AUTHORITY);
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "broken.jpg");
		// Writes text bytes rather than an image, so the file decodes to no bitmap. The screen
		// must still show one tile for it.
		Files.write(f.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
		ReportTest.Pictures.rows.add(new String[] {f.getPath(), "Camera"});
		PatrolActivity screen = patrol();
		View content = tab(screen, ProwleContentFragment.class).getView();
		content.findViewById(R.id.iv_photo).performClick();
		Activity albums = next(screen);
		GridView grid = albums.findViewById(R.id.gv_image_bucket);
		grid.performItemClick(null, 0, 0);
		// Clicks position 0 twice: the first click opens the only album and the second picks its
		// one file.
		grid.performItemClick(null, 0, 0);
		tap(albums, R.id.rel4);
		returned(screen, albums);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((RecyclerView) content.findViewById(R.id.rv_img)).getChildCount());
	}

	@Test
	public void theUnitAndContentRowsOpenTheirLists() {
		PatrolActivity screen = patrol();
		tap(screen, R.id.patrol_main_lil3_danyuan);
		Activity units = next(screen);
		assertShows(units, ElementActivity.class);
		// Position 11 holding this device name means the unit list has at least twelve entries.
		assertEquals("设备1001", ((ListView) units.findViewById(R.id.element_main_lv)).getItemAtPosition(11));
		tap(screen, R.id.patrol_main_lil3_neirong);
		Activity contents = next(screen);
		assertShows(contents, ContentActivity.class);
		assertEquals(12, ((ListView) contents.findViewById(R.id.content_main_lv)).getCount());
	}

	/** The header's scan starts the scanner for request 2, and what it read comes back to the patrol screen. */
	@Test
	public void theHeaderScanReturnsTheScannedText() {
		PatrolActivity screen = patrol();
		tap(screen, R.id.rel3);
		VisitorWalkActivity scanner = (VisitorWalkActivity) next(screen);
		// Records the patrol screen as the scanner's caller before the scanner reports the code it
		// read.
		shadowOf(scanner).setCallingActivity(screen.getComponentName());
		scanner.onScanQRCodeSuccess("XC-0003");
		// Uses peek so the request stays queued and returned can still take it.
		assertEquals(2, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
		// The patrol screen prints the returned text to standard output. Output is redirected to a
		// buffer for the call and restored in finally, even if delivery throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			returned(screen, scanner);
		} finally {
			System.setOut(out);
		}
		assertEquals("XC-0003", printed.toString().trim());
	}

	/** The patrol tab (the main screen's 巡查) opens the records; a record's detail starts a patrol or is closed. */
	@Test
	public void aRecordOpensItsDetailAndTheDetailStartsThePatrol() {
		MainActivity main = loggedIn("13800000002", "worker123");
		tap(main, R.id.mian_lil4);
		View v = MainScreenTest.shown(main, ProwledFragment.class).getView();
		// Requires the year character in today's label, so the label shows a full date and not
		// just a time.
		assertTrue(text(v.findViewById(R.id.tv_time_today)).contains("年"));
		v.findViewById(R.id.tv_start_prowled).performClick();
		assertShows(next(main), PatrolActivity.class);

		v.findViewById(R.id.patrol_fragment_lil4_xuncha).performClick();
		Activity records = next(main);
		assertShows(records, PatrolRecordActivity.class);
		ListView list = records.findViewById(R.id.patrol_record_main_lv);
		assertEquals(6, list.getCount());
		// Clicks row 2 with its real child view, so the click reaches a row that is on screen.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity detail = next(records);
		assertShows(detail, ProwledInfoActivity.class);
		tap(detail, R.id.tv_start_prowled);
		assertShows(next(detail), PatrolActivity.class);
		tap(detail, R.id.tv_finish_prowled);
		assertTrue(detail.isFinishing());
	}
}
