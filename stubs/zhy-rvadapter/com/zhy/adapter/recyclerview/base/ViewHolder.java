// Stand-in for zhy base-rvadapter's ViewHolder: a RecyclerView holder that finds a row's views by id
// (remembered) and sets their text, image, visibility, check state and listeners.
package com.zhy.adapter.recyclerview.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Unlike the library's ViewHolder, this stub has no static createViewHolder factory methods, so a
 * holder can only be built through its constructor.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> views = new SparseArray<>();
	private final View convertView;
	protected Context mContext;

	public ViewHolder(Context context, View itemView) {
		super(itemView);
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

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		((ImageView) getView(viewId)).setImageBitmap(bitmap);
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolder setChecked(int viewId, boolean checked) {
		((Checkable) getView(viewId)).setChecked(checked);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		getView(viewId).setOnLongClickListener(listener);
		return this;
	}
}
