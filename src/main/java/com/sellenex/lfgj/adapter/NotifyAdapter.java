/*
 * Fills each row of a notification list from the Notify at the same position, reusing recycled
 * rows through a ViewHolder kept in the row's tag. A row shows name, post time and content, shows
 * an unread marker unless the item is marked read, and switches between two icons by row parity.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.entity.Notify;

import java.util.List;

public class NotifyAdapter extends LinkedListAdapter<Notify> {

	public NotifyAdapter(List<Notify> data, Context context,
			SharePreferenceUtil SpUtil) {
		super(data, context, SpUtil);

	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		ImageView iv;
		ImageView flag;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.notify_item, parent, false);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.notify_item_iv);
			vh.tv1 = (TextView) convertView
					.findViewById(R.id.notify_item_tv_xiaoxi);
			vh.tv2 = (TextView) convertView
					.findViewById(R.id.notify_item_tv_time);
			vh.tv3 = (TextView) convertView
					.findViewById(R.id.notify_item_tv_context);
			vh.flag = (ImageView) convertView
					.findViewById(R.id.notify_item_flag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Notify notify = data.get(position);

		vh.tv1.setText(notify.getMsg_name());
		vh.tv2.setText(notify.getPost_time());
		vh.tv3.setText(notify.getMsg_content());

		// getReaded() must not be null; only the exact string "1" hides the marker, and any other
		// value leaves it visible, which also resets a recycled row that had it hidden.
		if (notify.getReaded().equals("1")) {
			vh.flag.setVisibility(View.GONE);
		} else {
			vh.flag.setVisibility(View.VISIBLE);
		}

		// Positions 0, 2, 4 get wode_1x04 and positions 1, 3, 5 get wode_1x03, set on every bind
		// so a recycled row never keeps the previous row's icon.
		if (position % 2 == 0) {
			vh.iv.setImageResource(R.drawable.wode_1x04);
		} else {
			vh.iv.setImageResource(R.drawable.wode_1x03);
		}
		return convertView;
	}

}
