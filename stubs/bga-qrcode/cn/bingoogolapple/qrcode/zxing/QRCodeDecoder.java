// Stand-in for bingoogolapple's QRCodeDecoder: reads the QR code of a picture file with zxing core.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {
	private static final int MAX_SIDE = 800;

	/** The text of the picture's QR code, or null when the file holds no readable code. */
	public static String syncDecodeQRCode(String picturePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap picture = BitmapFactory.decodeFile(picturePath, options);
		if (picture == null) {
			return null;
		}
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
