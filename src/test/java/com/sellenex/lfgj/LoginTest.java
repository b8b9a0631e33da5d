/*
 * Tests the login screen and the screens it leads to against the stub server: logging in stores
 * the profile, a wrong password keeps the user on the screen, the remember toggle refills the
 * fields, and password reset and registration use the SMS code the server logged, read back with
 * `server.smsCode`. The last test restarts the server with an edited seed, so the worker account
 * has no community.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.sellenex.lfgj.Utils.DbUtils;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.activity.LoginActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.RegActivity;
import com.sellenex.lfgj.activity.ResetActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.dao.CommunityDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import server.Server;

public class LoginTest extends AppTestBase {
	/**
	 * The admin's phone number, also used by the other test classes to log in.
	 */
	static final String ADMIN = "13800000001";

	/**
	 * A fresh folder for each test, removed after it, holding the edited seed.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loggedOutStartGoesToLoginAndLoginOpensMainWithProfileStored() throws Exception {
		LoginActivity login = (LoginActivity) launch();
		assertShows(login, LoginActivity.class);

		// A successful login stores the role, nick name and community id in shared preferences and
		// saves the two communities locally.
		login((LoginActivity) login, ADMIN, "admin123");
		assertShows(next(login), MainActivity.class);
		SharePreferenceUtil sp = new SharePreferenceUtil(login);
		assertEquals("admin", sp.getString("role", null));
		assertEquals("王经理", sp.getString("nick_name", null));
		assertEquals("1", sp.getString("community_id", null));
		assertEquals(2, new CommunityDao(login).queryAll().size());

		// Logged in, the next start goes straight to the main screen.
		assertShows(launch(), MainActivity.class);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		LoginActivity login = (LoginActivity) launch();
		login(login, ADMIN, "wrong");
		// The server's message appears in the login dialog. The password field is cleared and no
		// other activity is started.
		assertEquals("密码错误", ((TextView) login.dialog.findViewById(R.id.mydialog_text)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void rememberedAccountIsFilledInNextTime() {
		LoginActivity login = (LoginActivity) launch();
		// The remember toggle is tapped before logging in. Clearing the preference store
		// afterwards makes the next launch show the login screen, where the fields are still
		// filled.
		tap(login, R.id.login_main_iv_con);
		login(login, ADMIN, "admin123");
		next(login);
		new SharePreferenceUtil(login).clear();

		Activity again = launch();
		assertEquals(ADMIN, ((EditText) again.findViewById(R.id.et_login_username)).getText().toString());
		assertEquals("admin123", ((EditText) again.findViewById(R.id.et_login_password)).getText().toString());
	}

	@Test
	public void forgottenPasswordIsResetWithTheLoggedCode() {
		LoginActivity login = (LoginActivity) launch();
		tap(login, R.id.login_mian_lostpassword);
		Activity reset = next(login);
		assertShows(reset, ResetActivity.class);
		type(reset, R.id.reset_main_phonynumber, ADMIN);
		tap(reset, R.id.reset_main_tv_getpassword);
		// The test waits for the toast confirming that the code was sent. Only then does the stub
		// server have a code for the phone.
		waitUntil("the code", () -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));

		type(reset, R.id.reset_main_securitypassword, server.smsCode(ADMIN));
		type(reset, R.id.reset_main_password, "newpass1");
		type(reset, R.id.reset_main_spassword, "newpass1");
		tap(reset, R.id.reset_main_btn);
		// The reset screen finishes only on success, after which the new password logs in.
		waitUntil("the reset", reset::isFinishing);

		login(login, ADMIN, "newpass1");
		assertShows(next(login), MainActivity.class);
	}

	@Test
	public void registerLinkOpensItsScreenAndTheNewAccountLogsIn() {
		LoginActivity login = (LoginActivity) launch();
		tap(login, R.id.login_main_regsiter);
		Activity reg = next(login);
		assertShows(reg, RegActivity.class);
		type(reg, R.id.reg_main_phone, "13900000009");
		tap(reg, R.id.reg_main_getcode);
		// The test polls until the server has logged a code for the new number.
		waitUntil("the code", () -> server.smsCode("13900000009") != null);
		type(reg, R.id.reg_main_code, server.smsCode("13900000009"));
		type(reg, R.id.reg_main_password, "pw9");
		type(reg, R.id.reg_main_spassword, "pw9");
		tap(reg, R.id.reg_main_btn);
		waitUntil("the registration", reg::isFinishing);

		login(login, "13900000009", "pw9");
		assertShows(next(login), MainActivity.class);
		assertTrue(server.rows("users").stream().anyMatch(u -> u.get("mobile_phone").getAsString().equals("13900000009")));
	}

	@Test
	public void anAccountWithNoCommunityYetLogsIn() throws Exception {
		// The worker before any community is given to him.
		Path seed = tmp.getRoot().toPath().resolve("seed.json");
		tmp.newFolder("media");
		// Every occurrence of the exact text `"community_ids": ["1"]` in the seed becomes an empty
		// list, so the match depends on that spacing.
		String users = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		Files.write(seed, users.replace("\"community_ids\": [\"1\"]", "\"community_ids\": []").getBytes(StandardCharsets.UTF_8));
		// The running server is replaced. Port 0 lets the system pick a free port, and
		// `server.url()` then gives the address the app is pointed at through `Command.TextUrl`.
		server.stop();
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("seed", seed.toString());
		server = Server.start(settings);
		Command.TextUrl = server.url();
		// A first install: no communities stored by an earlier test's login.
		ReflectionHelpers.setStaticField(DbUtils.class, "dbutils", null);

		LoginActivity login = (LoginActivity) launch();
		// The worker account, now without a community, must still reach the main screen.
		login(login, "13800000002", "worker123");
		assertShows(next(login), MainActivity.class);
	}
}
