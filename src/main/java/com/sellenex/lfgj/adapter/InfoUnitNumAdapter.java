/*
 * Lists the units of a building, one row per UnitBean in list order, each showing its unit number.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.InfoBean;

import java.util.List;

/**
 * 信息中心 单元列表，每行显示单元编号
 */
public class InfoUnitNumAdapter extends ListAdapter<InfoBean.ReturnDataBean.UnitBean> {

	public InfoUnitNumAdapter(Context context, List<InfoBean.ReturnDataBean.UnitBean> unit) {
		super(unit, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled; the text is set on every call so a reused row
		// never keeps an old number.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_info_unit_num, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_unit_num)).setText(data.get(position).getUnit_number());
		return convertView;
	}
}
