/*
 * Binds each Work item to an assign_work_item row showing its repair number, room address and
 * description. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.Work;

import java.util.List;

/**
 * 派工列表：单号、地址、内容
 */
public class AssignWorkAdapter extends ListAdapter<Work> {

	public AssignWorkAdapter(List<Work> data, Context context) {
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are inflated and looked up only for new rows; recycled rows reuse their holder, so
		// every field must be set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.assign_work_item, parent, false);
			vh = new ViewHolder();
			vh.tvNo = (TextView) convertView.findViewById(R.id.assign_work_item_no);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.assign_work_item_address);
			vh.tvContent = (TextView) convertView.findViewById(R.id.assign_work_item_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Work work = data.get(position);
		vh.tvNo.setText(work.getRepair_no());
		vh.tvAddress.setText(work.getRoom_address());
		vh.tvContent.setText(work.getDescription());
		return convertView;
	}

	/**
	 * Holds the three TextViews of one row so they are looked up only once.
	 */
	class ViewHolder {
		TextView tvNo, tvAddress, tvContent;
	}
}
