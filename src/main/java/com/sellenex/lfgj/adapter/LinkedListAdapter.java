package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellenex.lfgj.Utils.SharePreferenceUtil;

import java.util.List;

/**
 * 列表适配器基类：数据就地增删，子类只写 getItemView
 */
public abstract class LinkedListAdapter<T> extends BaseAdapter {
	protected List<T> data;
	protected LayoutInflater inflater;
	protected Context context;
	protected SharePreferenceUtil Scache;

	public LinkedListAdapter(List<T> data, Context context, SharePreferenceUtil Scache) {
		this.data = data;
		this.context = context;
		this.Scache = Scache;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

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
