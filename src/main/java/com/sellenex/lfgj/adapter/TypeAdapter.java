/*
 * Shows type names, each beside a drawable found at runtime by the name at the same index in strs.
 * Rows are recycled through a ViewHodler held in the view's tag.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.lfgj.R;

import java.util.List;

public class TypeAdapter extends ListAdapter<String> {

	/**
	 * Indexed by row position, so data may hold at most nine entries; entry i names the drawable
	 * for row i.
	 */
	private String[] strs = new String[] { "kaoq", "baos", "xunc",
			"gongd", "chax", "paig", "chaob", "fuw", "fangk" };

	public TypeAdapter(List<String> data, Context context) {
		super(data, context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHodler vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.type_item, parent, false);

			vh = new ViewHodler();

			vh.ivTypeImage = (ImageView) convertView
					.findViewById(R.id.iv_type_image);
			vh.tvTypeName = (TextView) convertView
					.findViewById(R.id.tv_type_name);

			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();

		}

		String name = data.get(position);
		vh.tvTypeName.setText(name);

		// getIdentifier returns 0 when no drawable has that name, so a missing resource shows up
		// here as id 0 rather than as an exception.
		int Rid = context.getResources().getIdentifier(strs[position],
				"drawable", context.getPackageName());

		vh.ivTypeImage.setImageResource(Rid);

		return convertView;
	}

	public class ViewHodler {

		ImageView ivTypeImage;
		TextView tvTypeName;
	}
}
