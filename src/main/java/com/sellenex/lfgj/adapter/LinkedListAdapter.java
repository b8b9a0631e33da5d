/*
 * Adds in-place edits to ListAdapter: each method changes the data list and then calls
 * notifyDataSetChanged so the attached list redraws.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;

import com.sellenex.lfgj.Utils.SharePreferenceUtil;

import java.util.List;

/**
 * 列表适配器基类：数据就地增删，子类只写 getItemView
 */
public abstract class LinkedListAdapter<T> extends ListAdapter<T> {
	protected SharePreferenceUtil Scache;

	public LinkedListAdapter(List<T> data, Context context, SharePreferenceUtil Scache) {
		super(data, context);
		this.Scache = Scache;
	}

	/**
	 * Needs a non-null list and an index in range; with T as Integer, a plain int argument picks
	 * this overload rather than reMove(T).
	 */
	public void reMove(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	public void reMove(T t) {
		data.remove(t);
		notifyDataSetChanged();
	}

	public void addOne(int position, T t) {
		data.add(position, t);
		notifyDataSetChanged();
	}

	// 清空后填入，列表对象不变
	public void addAllClear(List<T> ts) {
		data.clear();
		data.addAll(ts);
		notifyDataSetChanged();
	}
}
