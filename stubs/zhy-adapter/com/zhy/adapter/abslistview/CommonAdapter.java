// Stand-in for zhy base-adapter's ListView CommonAdapter: a BaseAdapter over a list whose rows all
// use one layout; a row's holder is made once (onViewHolderCreated) and kept in its view's tag, and
// convert binds each shown row.
package com.zhy.adapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected int mLayoutId;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		mContext = context;
		mLayoutId = layoutId;
		mDatas = datas;
	}

	protected abstract void convert(ViewHolder holder, T t, int position);

	public void onViewHolderCreated(ViewHolder holder, View itemView) {
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			View row = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			holder = new ViewHolder(mContext, row);
			row.setTag(holder);
			onViewHolderCreated(holder, row);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}
}
