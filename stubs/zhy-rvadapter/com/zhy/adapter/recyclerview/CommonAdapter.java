// Stand-in for zhy base-rvadapter's CommonAdapter: a MultiItemTypeAdapter whose rows all use one layout.
package com.zhy.adapter.recyclerview;

import android.content.Context;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
	protected int mLayoutId;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		super(context, datas);
		mLayoutId = layoutId;
	}

	@Override
	protected int layoutOf(int viewType) {
		return mLayoutId;
	}
}
