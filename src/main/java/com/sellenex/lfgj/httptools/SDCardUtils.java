/*
 * Computes the image cache directory once, when the class loads: an images folder under
 * app-specific external storage, or under internal files when that is unavailable.
 */
package com.sellenex.lfgj.httptools;

import android.content.Context;

import java.io.File;

/**
 * 描述：本地存储目录（无SD卡时使用内部存储）
 */
public class SDCardUtils {

	/**
	 * 图片缓存目录
	 */
	public static final String IMAGE_DIR = new File(baseDir(), "images").getAbsolutePath();

	private static File baseDir() {
		Context context = AppcationHome.getContext();
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

}
