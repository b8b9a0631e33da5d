/*
 * List adapter for the user's keys; it reuses the recycled row when one is given and fills door
 * name, door type and key expiry from the YaoShi at that position.
 */
package com.sellenex.lfgj.lingling.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.ListAdapter;
import com.sellenex.lfgj.lingling.bean.YaoShi;

import java.util.List;

/**
 * 我的钥匙列表：门禁名称、门类型和钥匙有效期
 */
public class YaoShiListAdapter extends ListAdapter<YaoShi> {

	public YaoShiListAdapter(Context context, List<YaoShi> data) {
		// The base class takes data before context, the reverse of this constructor's order.
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_yaoshi, parent, false);
		}
		// data and inflater are fields of the ListAdapter base class.
		YaoShi yaoShi = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_door_name)).setText(yaoShi.getDoor_eq_name());
		((TextView) convertView.findViewById(R.id.tv_door_type)).setText(yaoShi.getDoor_type());
		((TextView) convertView.findViewById(R.id.tv_key_time)).setText("有效期至 " + yaoShi.getSdkKey_time());
		return convertView;
	}
}
