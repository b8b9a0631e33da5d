/*
 * Downloads an update package on a background thread, reports progress and completion to the
 * caller's Messenger, and on success opens the system installer through a FileProvider URI. Each
 * start runs its own thread, writes to the same update.apk, and stops the service by its own start
 * id when done.
 */
package com.sellenex.lfgj.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，成功后交给系统安装。extras: messenger（回传进度）、apk_url。
 * 进度 what=999（arg1 已下载字节，arg2 总字节，未知时为 -1），结束（成功或失败）what=998。
 */
public class DownAPKService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent carries no URL to fetch, so the start ends at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final Messenger messenger = intent.getParcelableExtra("messenger");
		final String url = intent.getStringExtra("apk_url");
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(url, messenger);
				if (apk != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(FileProvider.getUriForFile(DownAPKService.this, "com.sellenex.lfgj.fileprovider", apk),
							"application/vnd.android.package-archive");
					// The read grant lets the installer open the content URI, and a new task is
					// needed because the activity is started from a service.
					install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				}
				// Completion goes out after the installer is launched, on success and failure
				// alike.
				send(messenger, 998, 0, 0);
				// Stopping by start id keeps the service alive while a later start is still
				// running.
				stopSelf(startId);
			}
		}, "DownAPKService").start();
		return START_NOT_STICKY;
	}

	private File download(String url, Messenger messenger) {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Without external storage the internal files directory is used.
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		File apk = new File(dir, "update.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status from 300 up that reaches here counts as failure and gives null.
			if (conn.getResponseCode() >= 300) {
				return null;
			}
			// -1 when the server sends no length; that value is passed on in arg2.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				int done = 0;
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					long now = SystemClock.uptimeMillis();
					// Progress is throttled to one message per 200 ms; last starts at 0, so the
					// first chunk is reported.
					if (now - last >= 200) {
						last = now;
						send(messenger, 999, done, total);
					}
				}
				// The final message always goes out; with an unknown length the total becomes the
				// bytes done, e.g. 5000 of 5000, so arg1 equals arg2.
				send(messenger, 999, done, total > 0 ? total : done);
				return apk;
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file is removed on any exception.
			apk.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private static void send(Messenger messenger, int what, int arg1, int arg2) {
		// Without a messenger nothing is reported; the download itself still runs.
		if (messenger == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
