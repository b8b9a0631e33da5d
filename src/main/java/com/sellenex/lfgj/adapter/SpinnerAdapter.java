/*
 * Lists repair workers, one row each showing getTure_name; the interface is written in full
 * because this class's name hides android.widget.SpinnerAdapter.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.RepairdMasterBean;

import java.util.List;

/**
 * 维修师傅列表（分配的下拉框、转移的弹出列表），每行显示师傅姓名
 */
public class SpinnerAdapter extends ListAdapter<RepairdMasterBean.ReturnDataBean> implements android.widget.SpinnerAdapter {

	public SpinnerAdapter(Context context, List<RepairdMasterBean.ReturnDataBean> data) {
		super(data, context);
	}

	/**
	 * BaseAdapter's default getDropDownView returns getView, so drop-down rows use this same
	 * layout.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_worker, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_worker_name)).setText(data.get(position).getTure_name());
		return convertView;
	}
}
