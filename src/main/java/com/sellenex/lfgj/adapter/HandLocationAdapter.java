/*
 * Shows each One item as its name in a string_item row, inflating a row only when no recycled view
 * is passed in.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.One;

import java.util.ArrayList;

/**
 * 报事定位的楼栋、单元、房间列表，每行显示名称
 */
public class HandLocationAdapter extends ListAdapter<One> {

	public HandLocationAdapter(Context context, ArrayList<One> data) {
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.string_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.string_item_tv1)).setText(data.get(position).getName());
		return convertView;
	}
}
