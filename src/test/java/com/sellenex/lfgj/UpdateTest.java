/*
 * Checks the update prompt that follows login when the fake server offers a forced upgrade, and
 * the download that its install button starts. Each test sets the upgrade keys on the server, logs
 * in, takes the latest dialog and clicks install. Robolectric only records a started service, so
 * DownAPKService is then built from the recorded intent and run by hand. One test expects a
 * downloaded file and an install intent; the other changes the offered version after the prompt
 * and expects no install intent.
 */
package com.sellenex.lfgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sellenex.lfgj.activity.LoginActivity;
import com.sellenex.lfgj.receiver.DownAPKService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.modificator.waterwave_progress.WaterWaveProgress;

public class UpdateTest extends AppTestBase {

	/** Logs in with a forced update offered; returns its dialog. */
	private Dialog forcedUpdate(LoginActivity login) {
		// These values are set before logging in because the dialog is read right after login.
		server.set("upgrade_version", "2.0");
		server.set("upgrade_content", "修复了若干问题");
		server.set("upgrade_force", "Y");
		login(login, LoginTest.ADMIN, "admin123");
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void forcedUpdateShowsItsTextAndInstallDownloadsWithProgress() {
		LoginActivity login = (LoginActivity) launch();
		Dialog update = forcedUpdate(login);
		// The update prompt must be a dialog of its own, not the login screen's dialog, and it
		// must be showing.
		assertTrue(update != login.dialog && update.isShowing());
		assertEquals("修复了若干问题", ((TextView) update.findViewById(R.id.tv_xinxi)).getText().toString());
		// A forced update hides the exit choice, so the prompt cannot be dismissed.
		assertEquals(View.GONE, update.findViewById(R.id.tv_exit).getVisibility());

		assertTrue(update.findViewById(R.id.tv_njoinvillage).performClick());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownAPKService.class.getName(), started.getComponent().getClassName());
		final WaterWaveProgress progress = (WaterWaveProgress) update.findViewById(R.id.waterWaveProgress1);
		assertEquals(View.VISIBLE, progress.getVisibility());

		// startCommand(0, 1) runs the service with no flags and start id 1.
		Robolectric.buildService(DownAPKService.class, started).create().startCommand(0, 1);
		waitUntil("the download", () -> !update.isShowing());
		// The download is expected as update.apk in the app's external Downloads directory.
		java.io.File apk = new java.io.File(login.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "update.apk");
		assertTrue(apk.length() > 0);
		assertFalse(login.isFinishing());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive " + apk.getName(),
				install.getAction() + " " + install.getType() + " " + install.getData().getLastPathSegment());
		// The install intent must grant read permission on its URI so the installer can open the
		// file.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void aFailedDownloadInstallsNothing() {
		LoginActivity login = (LoginActivity) launch();
		Dialog update = forcedUpdate(login);
		// Changing the offered version after the prompt shows is what makes this download fail;
		// the dialog still closes, but no install screen starts.
		server.set("upgrade_version", "2.1");
		assertTrue(update.findViewById(R.id.tv_njoinvillage).performClick());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownAPKService.class, started).create().startCommand(0, 1);
		waitUntil("the failed download", () -> !update.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
