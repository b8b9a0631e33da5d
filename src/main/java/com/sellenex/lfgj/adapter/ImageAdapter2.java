/*
 * Turns a list of image addresses into grid cells; each cell's LoadNetImageView gets its address
 * through setImageUrl, and LinkedListAdapter lets callers edit the list in place.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.httptools.LoadNetImageView;

import java.util.List;

/**
 * 工单列表行内的图片九宫格，数据为图片地址
 */
public class ImageAdapter2 extends LinkedListAdapter<String> {

	public ImageAdapter2(List<String> data, Context context, SharePreferenceUtil Scache) {
		super(data, context, Scache);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when no recycled view is offered; a reused cell just gets the
		// new address.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
		}
		((LoadNetImageView) convertView.findViewById(R.id.iv_grid_image)).setImageUrl(context, data.get(position));
		return convertView;
	}
}
