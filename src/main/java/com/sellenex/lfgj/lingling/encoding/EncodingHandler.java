/*
 * Draws a QR code into a square bitmap, pixel by pixel from the ZXing bit matrix, and optionally
 * stamps a logo over its centre.
 */
package com.sellenex.lfgj.lingling.encoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingHandler {

	/**
	 * 边长 size 像素的二维码，中间盖上 logo（占五分之一边长）；内容无法编码时返回 null
	 */
	public static Bitmap enCodeStringWithLogo(String content, Context context, Bitmap logo, int size) {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// 最高纠错级别，被 logo 盖住的部分仍可识别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// A one-module quiet zone; the writer already scales the matrix to size by size.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException | IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Row-major layout: pixel (x, y) goes to y * size + x, matching the stride given
				// to setPixels.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		if (logo != null) {
			// For size 500 the logo box is 100 pixels square, from (200, 200) to (300, 300); a
			// null source rect scales the whole logo into it.
			int side = size / 5;
			int left = (size - side) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
		}
		return bitmap;
	}
}
