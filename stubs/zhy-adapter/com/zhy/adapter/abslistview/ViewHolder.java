// Stand-in for zhy base-adapter's ListView ViewHolder: holds a row's view, finds its child views by
// id (remembered) and sets their text, visibility and click listeners.
package com.zhy.adapter.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<>();
	private final View convertView;
	protected Context mContext;

	public ViewHolder(Context context, View itemView) {
		mContext = context;
		convertView = itemView;
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			v = convertView.findViewById(viewId);
			views.put(viewId, v);
		}
		return v;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
