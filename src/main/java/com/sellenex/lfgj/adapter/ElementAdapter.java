/*
 * Binds Element items to single-text rows and styles each row by its x value. An x of 1 shows the
 * flag view, hides the right view and draws green text on white. Any other value shows the right
 * view and draws black text on light grey.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.Element;

import java.util.List;

public class ElementAdapter extends ListAdapter<Element> {

	public ElementAdapter(List<Element> data, Context context) {
		super(data, context);
	}

	/**
	 * Both branches set both visibilities and both colors, so a recycled row never keeps the
	 * previous item's style.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.element_danyuan_item,
					parent, false);
			vh = new ViewHolder();
			vh.tvContext = (TextView) convertView
					.findViewById(R.id.danyuan_item_context);
			vh.flag = (TextView) convertView
					.findViewById(R.id.danyuan_item_flag);
			vh.right = (TextView) convertView
					.findViewById(R.id.danyuan_item_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Element el = data.get(position);
		if (el.getX() == 1) {
			vh.flag.setVisibility(View.VISIBLE);
			vh.right.setVisibility(View.GONE);
			vh.tvContext.setBackgroundColor(Color.parseColor("#ffffff"));
			vh.tvContext.setTextColor(Color.parseColor("#6eb92b"));
		} else {
			vh.flag.setVisibility(View.GONE);
			vh.right.setVisibility(View.VISIBLE);
			vh.tvContext.setBackgroundColor(Color.parseColor("#E6E6E6"));
			vh.tvContext.setTextColor(Color.parseColor("#000000"));
		}
		vh.tvContext.setText(el.getText());
		return convertView;
	}

	class ViewHolder {
		TextView tvContext, flag, right;

	}
}
