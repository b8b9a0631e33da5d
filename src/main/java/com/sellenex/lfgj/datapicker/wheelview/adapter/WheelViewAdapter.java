/*
 * Defines what a wheel control needs from its data source: an item count, a view for each index,
 * an empty padding view, and registration of data-change observers.
 */
package com.sellenex.lfgj.datapicker.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮控件适配器接口
 */
public interface WheelViewAdapter {
	// 获得项目的数目
	int getItemsCount();// 返回控件数量
	
	// 获得指定项目的视图
	View getItem(int index, View convertView, ViewGroup parent);// 返回控件

	// 获得空视图，一般来说是简单的 TextView
	View getEmptyItem(View convertView, ViewGroup parent);// 当不够一个周期，补空

	void registerDataSetObserver(DataSetObserver observer);// 注册数据集观察者对象

	void unregisterDataSetObserver(DataSetObserver observer);// 取消数据集的观察者对象

}
