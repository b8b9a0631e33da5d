/*
 * Decodes a QR code from a local picture file off the UI thread and reports the text to the
 * subclass. Run execute with the picture path as the first argument; subclasses implement
 * onDecoded, which runs on the UI thread.
 */
package com.sellenex.lfgj.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

/**
 * 解析本地图片中的二维码：在后台解码，没有二维码时提示"未发现二维码"，否则把内容交给 onDecoded
 */
public abstract class QRPictureTask extends AsyncTask<String, Void, String> {
	private final Context context;

	public QRPictureTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... picturePath) {
		// Only the first path is decoded; any further arguments are ignored.
		return QRCodeDecoder.syncDecodeQRCode(picturePath[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result and an empty result both count as no QR code found.
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(context, "未发现二维码", Toast.LENGTH_SHORT).show();
		} else {
			onDecoded(result);
		}
	}

	protected abstract void onDecoded(String result);
}
