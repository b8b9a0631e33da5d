/*
 * Tests the admin's profile screen. It checks the stored values, edits made through the edit
 * screen, a date wheel and a department dialog, and a new avatar taken with the camera. Saves are
 * checked three ways: in SharePreferenceUtil, in the server's first users row, and on a profile
 * opened after the app is launched again. The avatar tests feed the camera and crop results by
 * hand. They check a normal upload, a crop that returns no bitmap, and an upload with the server
 * stopped.
 */
package com.sellenex.lfgj;

import static com.sellenex.lfgj.SettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.PersonInformationActivity;
import com.sellenex.lfgj.time.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

	/** The profile screen, opened from the main screen as the Me tab's profile row does. */
	private Activity profile(MainActivity main) {
		return open(main, new Intent(main, PersonInformationActivity.class));
	}

	/** Taps a row that opens EdittextActivity, types the value, saves, and hands the result back. */
	private void edit(Activity person, int row, String value) {
		tap(person, row);
		Activity edit = next(person);
		type(edit, R.id.person_info_dialog_context, value);
		tap(edit, R.id.rel4);
		ShadowActivity e = shadowOf(edit);
		// Delivers the result the edit screen set to the profile, using the edit screen's own
		// start intent as the request it answers.
		shadowOf(person).receiveResult(edit.getIntent(), e.getResultCode(), e.getResultIntent());
	}

	private JsonObject admin() {
		// Uses users row 0, the account of LoginTest.ADMIN, which every test here logs in as.
		return server.rows("users").get(0);
	}

	@Test
	public void profileShowsTheStoredValuesAndSavedChangesAreShownAfterRestart() {
		Activity person = profile(loggedIn(LoginTest.ADMIN, "admin123"));
		assertEquals("王经理", text(person, R.id.person_information_nick));
		assertEquals("王建国", text(person, R.id.person_information_name));
		assertEquals("1980-5-12", text(person, R.id.person_information_date));
		assertEquals("客服部", text(person, R.id.person_information_department));
		assertEquals(LoginTest.ADMIN, text(person, R.id.person_information_phone));

		edit(person, R.id.person_information_rel2, "老王");
		edit(person, R.id.person_information_rel3, "王建华");
		tap(person, R.id.person_information_rel4);
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(40);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(6);
		assertTrue(picker.findViewById(R.id.data_pick_yes).performClick());
		tap(person, R.id.person_information_tv_woman);
		tap(person, R.id.person_information_rel5);
		// Picks item 2 in the department dialog. It is saved as department_id 3 and shown as 运营部
		// after the restart.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Reads the preferences anew on each poll. The wait ends only when all five values are
		// stored, since they are saved separately.
		waitUntil("the saves", () -> "3".equals(new SharePreferenceUtil(person).getString("department_id", null))
				&& "女".equals(new SharePreferenceUtil(person).getString("sex", null))
				&& "1990-5-7".equals(new SharePreferenceUtil(person).getString("birthday", null))
				&& "老王".equals(new SharePreferenceUtil(person).getString("nick_name", null))
				&& "王建华".equals(new SharePreferenceUtil(person).getString("ture_name", null)));
		JsonObject u = admin();
		// Joins the five server fields into one string so a single assertion shows every mismatch
		// at once.
		assertEquals("老王|王建华|1990-5-7|女|3", u.get("nick_name").getAsString() + "|" + u.get("ture_name").getAsString() + "|"
				+ u.get("birthday").getAsString() + "|" + u.get("sex").getAsString() + "|" + u.get("department_id").getAsString());

		// Starts the app again with launch, so the shown values must come from storage and not
		// from the screen edited above.
		Activity again = profile((MainActivity) launch());
		assertEquals("老王", text(again, R.id.person_information_nick));
		assertEquals("王建华", text(again, R.id.person_information_name));
		assertEquals("1990-5-7", text(again, R.id.person_information_date));
		assertEquals("运营部", text(again, R.id.person_information_department));
	}

	/** Takes a new avatar with the camera and crops it, as the avatar row offers. */
	private void takeAvatar(Activity person) {
		tap(person, R.id.person_information_rel1);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_nei_bottem1).performClick());
		ShadowActivity p = shadowOf(person);
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// Gives two results in order: the camera's photo, then the cropper's picture. Each answers
		// the next activity the profile started.
		p.receiveResult(p.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		p.receiveResult(p.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	@Test
	public void aNewAvatarFromTheCameraIsUploadedAndKept() {
		Activity person = profile(loggedIn(LoginTest.ADMIN, "admin123"));
		takeAvatar(person);
		SharePreferenceUtil sp = new SharePreferenceUtil(person);
		waitUntil("the upload", () -> !sp.getString("avatar", "").isEmpty());

		String stored = admin().get("avatar").getAsString();
		// The server stores the file under a name beginning avatar_1_. The kept avatar is the
		// server's files URL plus that name, and the stored UserInfo text must include the name
		// too.
		assertTrue(stored.startsWith("avatar_1_"));
		assertEquals(server.url() + "files/" + stored, sp.getString("avatar", null));
		assertTrue(sp.getString("UserInfo", "").contains(stored));
	}

	/** A cropper that hands back no picture: nothing is uploaded. */
	@Test
	public void aCropWithoutAPictureUploadsNothing() {
		Activity person = profile(loggedIn(LoginTest.ADMIN, "admin123"));
		tap(person, R.id.person_information_rel1);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_nei_bottem1).performClick());
		ShadowActivity p = shadowOf(person);
		p.receiveResult(p.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// The crop returns only an output string and no data bitmap. The progress dialog must end
		// closed and the admin's avatar must stay empty.
		p.receiveResult(p.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("output", "content://media/external/images/media/1"));
		assertFalse(((PersonInformationActivity) person).dialog.isShowing());
		assertEquals("", admin().get("avatar").getAsString());
	}

	@Test
	public void anAvatarUploadWithTheServerDownSaysServerBusy() {
		Activity person = profile(loggedIn(LoginTest.ADMIN, "admin123"));
		// Stops the server before the photo is taken so the upload fails. That must show the busy
		// toast and keep the screen open.
		server.stop();
		takeAvatar(person);
		waitUntil("the failure", () -> "服务器繁忙，请稍候重试...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(person.isFinishing());
	}
}
