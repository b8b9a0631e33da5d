// Stand-in for lidroid xUtils' BitmapUtils: downloads an image over HTTP on a background thread,
// keeps it in the given disk-cache folder, and sets it on the ImageView on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-bitmap");
			t.setDaemon(true);
			return t;
		}
	});

	// The last URL asked for each view, so a late reply does not overwrite a newer one.
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final String diskCacheDir;
	private int readTimeout = 15000;
	private boolean diskCacheEnabled;
	private long cacheExpiry = Long.MAX_VALUE;
	private MD5FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();

	public BitmapUtils(Context context, String diskCacheDir, int memoryCacheSize, int diskCacheSize) {
		this.diskCacheDir = diskCacheDir;
	}

	public void configDefaultReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		this.diskCacheEnabled = enabled;
	}

	public void configDefaultCacheExpiry(long expiry) {
		this.cacheExpiry = expiry;
	}

	public void configDiskCacheFileNameGenerator(MD5FileNameGenerator generator) {
		this.fileNameGenerator = generator;
	}

	public void display(final ImageView view, final String url, final BitmapDisplayConfig config) {
		if (url == null || url.length() == 0) {
			return;
		}
		synchronized (pending) {
			pending.put(view, url);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, config);
				if (bitmap == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							if (!url.equals(pending.get(view))) {
								return;
							}
							pending.remove(view);
						}
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url, BitmapDisplayConfig config) {
		try {
			File cached = null;
			if (diskCacheEnabled && diskCacheDir != null) {
				cached = new File(diskCacheDir, fileNameGenerator.generate(url));
				if (cached.isFile() && System.currentTimeMillis() - cached.lastModified() < cacheExpiry) {
					Bitmap b = decode(readFile(cached), config);
					if (b != null) {
						return b;
					}
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(readTimeout);
			byte[] data;
			try {
				if (conn.getResponseCode() >= 300) {
					return null;
				}
				data = HttpHandler.readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			if (cached != null) {
				cached.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(cached);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			return decode(data, config);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (config != null) {
			opts.inPreferredConfig = config.getBitmapConfig();
			BitmapSize max = config.getBitmapMaxSize();
			if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int sample = 1;
				while (opts.outWidth / (sample * 2) >= max.getWidth() || opts.outHeight / (sample * 2) >= max.getHeight()) {
					sample *= 2;
				}
				opts.inSampleSize = sample;
				opts.inJustDecodeBounds = false;
			}
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static byte[] readFile(File f) throws IOException {
		return HttpHandler.readAll(new FileInputStream(f));
	}

}
