/*
 * Extends the recycler adapter library's view holder with a chainable helper that loads a URL
 * through the shared ImageLoader.
 */
package com.sellenex.lfgj.holder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewHolder extends com.zhy.adapter.recyclerview.base.ViewHolder {

	public ViewHolder(Context context, View itemView) {
		super(context, itemView);
	}

	/**
	 * The view under viewId must implement ImageLoadingListener, or the cast throws
	 * ClassCastException.
	 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageLoader.getInstance().loadImage(url, (ImageLoadingListener) getView(viewId));
		return this;
	}

}
