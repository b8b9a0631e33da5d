/*
 * Loads an image file downsampled so neither side exceeds 1000 pixels, and writes a bitmap as an
 * 80-quality JPEG into the app cache directory. The two static methods share no state.
 */
package com.sellenex.lfgj.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：读入时按边长缩小，保存为 JPEG
 */
public class BitmapHelper {
	private static final int MAX_SIDE = 1000;

	/** 读入图片，宽高都缩到 1000 像素以内 */
	public static Bitmap revisionImageSize(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		// Doubles the sample until both reduced sides fit: a 3000x2000 image gives 1500 at 2, then
		// 750x500 at 4, so inSampleSize becomes 4.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/** 以 JPEG 存到应用缓存目录，返回文件；失败返回 null */
	public static File saveBitmap2file(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), "image" + System.currentTimeMillis() + ".jpg");
		// Try-with-resources closes the stream before the file is returned or null is given back.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
