/*
 * Drives the settings screen and the screens it opens, starting from a logged-in main screen and
 * checking both what appears and what the fake server stored. Each test logs in, reaches its
 * screen through the settings helper or open, taps views by id and follows the activity that was
 * started with next. Server replies arrive asynchronously, so tests wait with waitUntil before
 * reading rows back from server. The password tests read the first users row, so the admin account
 * is taken to be that row.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.sellenex.lfgj.Utils.Encrypt;
import com.sellenex.lfgj.activity.AboutActivity;
import com.sellenex.lfgj.activity.ChangeActivity;
import com.sellenex.lfgj.activity.FankuiActivity;
import com.sellenex.lfgj.activity.LoginActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.SettingActivity;
import com.sellenex.lfgj.activity.ShengmingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {
	/**
	 * Reuses LoginTest's account name so both classes log in as the same server user; its password
	 * here is always admin123.
	 */
	static final String ADMIN = LoginTest.ADMIN;

	/** The settings screen, reached from the logged-in main screen as the Me tab opens it. */
	private Activity settings(MainActivity main) {
		// SettingActivity is opened with an intent from main rather than by tapping the tab, so
		// main stays the screen that logout must also finish.
		return open(main, new Intent(main, SettingActivity.class));
	}

	/** Logged in, taps a row of the settings screen and returns the screen it opens. */
	private Activity fromSettings(int row, Class<? extends Activity> expected) {
		Activity settings = settings(loggedIn(ADMIN, "admin123"));
		tap(settings, row);
		// The opened screen is checked against expected before it is returned, so a caller tapping
		// the wrong row fails here and not later.
		Activity opened = next(settings);
		assertShows(opened, expected);
		return opened;
	}

	/**
	 * A missing view or a view that is not a TextView makes this throw, which fails the test.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logoutReturnsToLoginAndTheNextStartShowsLogin() {
		MainActivity main = loggedIn(ADMIN, "admin123");
		Activity settings = settings(main);
		tap(settings, R.id.setting_main_quit);
		// The quit row only asks for confirmation; the click on the dialog's yes button logs out,
		// and performClick returning true shows that a listener handled it.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick());
		assertShows(next(settings), LoginActivity.class);
		// Both screens must be finishing, so no logged-in screen is left on the back stack.
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertEquals(null, NimUIKit.getAccount());
		// A fresh launch landing on login shows that logout also cleared what lets a start skip
		// login.
		assertShows(launch(), LoginActivity.class);
	}

	/**
	 * The same new password goes into both the new and confirm fields, and rel4 acts as submit;
	 * the screen is returned so the call can feed next.
	 */
	private Activity changePassword(Activity change, String old, String pass) {
		type(change, R.id.change_main_lostpassword, old);
		type(change, R.id.change_main_password, pass);
		type(change, R.id.change_main_spassword, pass);
		tap(change, R.id.rel4);
		return change;
	}

	@Test
	public void passwordIsChangedWithTheOldOneAndOnlyTheNewOneLogsIn() {
		Activity settings = settings(loggedIn(ADMIN, "admin123"));
		tap(settings, R.id.setting_mian_change);
		Activity change = changePassword(next(settings), "admin123", "newpass1");
		// Success shows only as a newly started activity, so the test waits for one before it
		// checks the stored password.
		waitUntil("the change", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The server keeps the MD5 hash of the password, so the expected value is Encrypt.MD5 of
		// the new text.
		assertEquals(Encrypt.MD5("newpass1"), server.rows("users").get(0).get("password").getAsString());
		assertTrue(settings.isFinishing());

		// The change screen starts the login screen itself, so the user must log in again with the
		// new password.
		LoginActivity login = (LoginActivity) next(change);
		login(login, ADMIN, "admin123");
		// The old password must now be refused, with the refusal text shown in the login dialog.
		assertEquals("密码错误", ((TextView) login.dialog.findViewById(R.id.mydialog_text)).getText().toString());
		login(login, ADMIN, "newpass1");
		assertShows(next(login), MainActivity.class);
	}

	@Test
	public void wrongOldPasswordShowsTheServersMessage() {
		MainActivity main = loggedIn(ADMIN, "admin123");
		Activity change = changePassword(open(main, new Intent(main, ChangeActivity.class)), "nope", "newpass1");
		waitUntil("the reply", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the old-password field is emptied and the stored hash still matches
		// admin123.
		assertEquals("", text(change, R.id.change_main_lostpassword));
		assertEquals(Encrypt.MD5("admin123"), server.rows("users").get(0).get("password").getAsString());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheStatement() {
		Activity about = fromSettings(R.id.setting_main_about, AboutActivity.class);
		assertEquals("乐福管家V1.0", text(about, R.id.about_main_tv1));
		tap(about, R.id.shengming);
		Activity statement = next(about);
		assertShows(statement, ShengmingActivity.class);
		assertEquals("美邻管家声明", text(statement, R.id.headerview_middle_textview));
	}

	@Test
	public void feedbackIsStoredUnderTheUserAndAnEmptyOneIsRefused() {
		Activity feedback = fromSettings(R.id.setting_main_fankui, FankuiActivity.class);
		tap(feedback, R.id.rel4);
		// An empty submission is refused with a toast, and the screen stays open.
		waitUntil("the refusal", () -> "请输入您的意见或建议".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!feedback.isFinishing());
		type(feedback, R.id.content, "小区东门的路灯坏了三天了");
		// The counter shows characters left: the 12-character text leaves 88, so the limit is 100.
		assertEquals("88", text(feedback, R.id.count));
		tap(feedback, R.id.rel4);
		waitUntil("the reply", feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.rows("user_feedback").size());
		// The row is stored under user_id 1, the id the fake server gives the admin account.
		assertEquals("1", server.rows("user_feedback").get(0).get("user_id").getAsString());
		assertEquals("小区东门的路灯坏了三天了", server.rows("user_feedback").get(0).get("content").getAsString());
	}
}
