// Stand-in for lidroid xUtils' BitmapDisplayConfig: pixel format and largest size for decoding.
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {

	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private BitmapSize bitmapMaxSize;

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
