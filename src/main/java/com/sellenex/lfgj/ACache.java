/*
 * Stores strings on disk with an expiry time. put writes one file per key: the deadline in
 * milliseconds, a newline, then the value. getAsString reads the file back, and when the deadline
 * has passed it deletes the file and returns null. get returns one shared instance for each cache
 * directory.
 */
package com.sellenex.lfgj;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 字符串磁盘缓存：每个键一个文件（应用缓存目录下的 ACache），内容前面是到期时间，过期的读出为 null 并删除
 */
public class ACache {
	private static ACache instance;
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		// A new instance is made whenever the context reports a different cache directory;
		// otherwise the existing one is reused.
		if (instance == null || !instance.dir.equals(dir)) {
			instance = new ACache(dir);
		}
		return instance;
	}

	/**
	 * @param saveTime 保存的秒数
	 */
	public void put(String key, String value, int saveTime) {
		// Widening to long before multiplying keeps a large saveTime from overflowing int, e.g.
		// 3600 s gives now + 3,600,000 ms.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write((deadline + "\n" + value).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 缓存的字符串，没有或已过期时为 null */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			int nl = text.indexOf('\n');
			// A file with no newline, or one past its deadline, is deleted; a header that is not a
			// number goes to the catch and returns null without deleting.
			if (nl < 0 || System.currentTimeMillis() > Long.parseLong(text.substring(0, nl))) {
				f.delete();
				return null;
			}
			return text.substring(nl + 1);
		} catch (IOException | NumberFormatException e) {
			return null;
		}
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}
}
