package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.sellenex.lfgj.activity.LoginActivity;
import com.sellenex.lfgj.activity.MainActivity;
import com.sellenex.lfgj.activity.SplashActivity;
import com.sellenex.lfgj.constant.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Runs the app from its launcher activity under Robolectric against the replacement server,
 * started in-process for each test on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Server server;

	@Before
	public void startServer() throws Exception {
		Properties free = new Properties();
		free.setProperty("port", "0");
		server = Server.start(free);
		Command.TextUrl = server.url();
		// FileProvider keeps the folders of the first application it served; each test has its own.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the launcher activity and lets its 2 s timer pick the next screen, which it returns. */
	protected Activity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash);
	}

	/** Logs in on the login screen; returns once the reply is handled. */
	protected void login(LoginActivity screen, String phone, String password) {
		type(screen, R.id.et_login_username, phone);
		type(screen, R.id.et_login_password, password);
		tap(screen, R.id.login_mian_btn);
		waitUntil("the login reply", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| screen.dialog.findViewById(R.id.mydialog_icon).isShown() || ShadowDialog.getLatestDialog() != screen.dialog);
	}

	/** Starts the app, logs in with a seeded account and returns the main screen. */
	protected MainActivity loggedIn(String phone, String password) {
		LoginActivity screen = (LoginActivity) launch();
		login(screen, phone, password);
		return (MainActivity) next(screen);
	}

	/** Starts an activity from another one, as the app's own buttons do, and returns it. */
	protected Activity open(Activity from, Intent intent) {
		from.startActivity(intent);
		return next(from);
	}

	/** Builds and shows the activity that the app last started. */
	@SuppressWarnings("unchecked")
	protected Activity next(Activity from) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity was started from " + from.getClass().getSimpleName(), intent != null);
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on a background thread). */
	protected void waitUntil(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void assertShows(Activity a, Class<? extends Activity> expected) {
		assertEquals(expected, a.getClass());
	}
}
