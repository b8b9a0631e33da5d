/*
 * Adapter for the patrol record list; ListAdapter supplies the count from the Patrol list, and
 * this class supplies each row view.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.Patrol;

import java.util.List;

/**
 * 巡查记录列表
 */
public class PatrolRecordAdapter extends ListAdapter<Patrol> {

	public PatrolRecordAdapter(List<Patrol> data, Context context) {
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// With no recycled view a row is inflated without attaching it, since the ListView
		// attaches it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.patrol_record_item, parent, false);
		}
		return convertView;
	}
}
