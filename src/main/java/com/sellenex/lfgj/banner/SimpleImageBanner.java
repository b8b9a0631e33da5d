/*
 * Plugs into FlycoBanner's BaseBanner: for each page the banner calls onCreateItemView, which
 * builds a fresh ImageView from the BannerItem at that position in mDatas.
 */
package com.sellenex.lfgj.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;

/**
 * 首页广告轮播：每页一张图片（imgUrl），标题作为图片说明
 */
public class SimpleImageBanner extends BaseBanner<BannerItem, SimpleImageBanner> {

	public SimpleImageBanner(Context context) {
		super(context);
	}

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View onCreateItemView(int position) {
		BannerItem item = mDatas.get(position);
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// icon_111 is shown while the ImageLoader fetches imgUrl.
		iv.setImageResource(R.drawable.icon_111);
		// The title becomes the content description read by accessibility services.
		iv.setContentDescription(item.title);
		ImageLoader.getInstance().displayImage(item.imgUrl, iv);
		return iv;
	}
}
