/*
 * Base for the BaseAdapter lists here: it keeps the caller's list by reference with no copy,
 * builds a LayoutInflater from the context, and routes getView to the subclass's getItemView.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类只需实现 getItemView
 */
public abstract class ListAdapter<T> extends BaseAdapter {
	protected List<T> data;
	protected LayoutInflater inflater;
	protected Context context;

	public ListAdapter(List<T> data, Context context) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data arrives.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift on every insert or removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
