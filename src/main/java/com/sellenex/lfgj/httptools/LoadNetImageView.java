/*
 * An ImageView that loads a remote image into itself through the process-wide BitmapUtils and
 * display config from SingleInstanceUtils. As a result, every instance shares one disk cache and
 * the same decode settings.
 */
package com.sellenex.lfgj.httptools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadNetImageView extends ImageView {

	
	public LoadNetImageView(Context context) {
		super(context);
	}

	public LoadNetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public LoadNetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 描述：加载网络图片
	 *
	 * @param context            上下文
	 * @param imageUrl           图片地址
	 */
	public void setImageUrl(Context context, String imageUrl) {
		// Images are decoded as RGB_565 and capped at screen size by the shared config.
		SingleInstanceUtils.getBitmapUtilsInstance().display(this, imageUrl, SingleInstanceUtils.getBitmapDisplayConfigInstance());
	}

}
