/*
 * Lists Charge records through the ListAdapter base. Each row comes from charge_item, and a holder
 * of its three text views is kept in the view's tag so recycled rows skip the lookups.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.entity.Charge;

import java.util.List;

public class ChargeRecordAdapter extends ListAdapter<Charge> {
	public ChargeRecordAdapter(List<Charge> data, Context context) {
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		if(convertView == null){
			// Inflating against parent gives the row its layout params without attaching it. The
			// holder fields map to charge_item_tv2 through charge_item_tv4.
			convertView = this.inflater.inflate(R.layout.charge_item, parent,false);
			vh = new ViewHolder();
			
			vh.tv1 = ((TextView)convertView.findViewById(R.id.charge_item_tv2));
			vh.tv2 = ((TextView)convertView.findViewById(R.id.charge_item_tv3));
			vh.tv3 = ((TextView)convertView.findViewById(R.id.charge_item_tv4));
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView tv1,tv2,tv3;
	}

}
