/*
 * Supplies one exception_equipment_item row per list item, inflating a row only when no recycled
 * view is passed in and returning it as is.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.ExceptionEquipment;

import java.util.List;

/**
 * 异常设备列表
 */
public class ExceptionEquipmentAdapter extends ListAdapter<ExceptionEquipment> {

	public ExceptionEquipmentAdapter(List<ExceptionEquipment> data, Context context) {
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row is returned unchanged.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exception_equipment_item, parent, false);
		}
		return convertView;
	}
}
