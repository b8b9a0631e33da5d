/*
 * Fills a grid with one picture per string by handing each string to the shared Universal Image
 * Loader instance, which fetches it and sets it on the cell's ImageView.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;

import java.util.ArrayList;

/**
 * 图片九宫格：每项一张图片（网络地址或 file:// 本地图片）
 */
public class ImageAdapter3 extends ListAdapter<String> {

	public ImageAdapter3(ArrayList<String> list, Context context, SharePreferenceUtil Scache) {
		super(list, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; displayImage then replaces whatever picture it held.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image3, parent, false);
		}
		ImageLoader.getInstance().displayImage(data.get(position), (ImageView) convertView.findViewById(R.id.iv_image3));
		return convertView;
	}
}
