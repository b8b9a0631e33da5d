package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellenex.lfgj.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Runs the app from its launcher activity under Robolectric against the replacement server,
 * started in-process for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Server server;

	@Before
	public void startServer() throws Exception {
		server = Server.start();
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
