/*
 * Supplies rows for a list of Service records from the service_item layout, building a ViewHolder
 * with its four text views on first inflation and storing it in the row's tag.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.Service;

import java.util.List;

public class ServiceRecordAdapter extends ListAdapter<Service> {

	public ServiceRecordAdapter(List<Service> data, Context context) {
		super(data, context);

	}

	class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// four views are looked up once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_item, parent,
					false);
			ViewHolder vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.service_item_tv1);
			vh.tv2 = (TextView) convertView.findViewById(R.id.service_item_tv2);
			vh.tv3 = (TextView) convertView.findViewById(R.id.service_item_tv3);
			vh.tv4 = (TextView) convertView.findViewById(R.id.service_item_tv4);

			convertView.setTag(vh);
		} else {
			ViewHolder vh = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

}
