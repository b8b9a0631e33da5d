/*
 * Finds the package's launcher activity through the package manager and starts it under
 * Robolectric, then lets three seconds of main-looper time pass. If that activity started another
 * one, that one is built from the started intent instead. It then walks the final window's views
 * and prints each shown TextView, with its hint in parentheses when the text is empty. Nothing is
 * asserted; the output shows which screen the app lands on.
 */
package com.sellenex.lfgj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the manifest's launcher activity under Robolectric and prints the screen it lands on:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match and throws when no launcher activity is declared.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(c).setup().get();
		System.out.println("Started " + c.getName());
		// idleFor moves the paused main looper's clock forward, so work posted with a delay of up
		// to three seconds runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			// Only the first started activity is followed; passing next keeps its extras.
			screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
		System.out.println("Landed on " + screen.getClass().getName() + ":");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.isShown() && v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println("  " + v.getClass().getSimpleName() + " \"" + (t.length() > 0 ? t.getText() : "(" + t.getHint() + ")") + "\"");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
