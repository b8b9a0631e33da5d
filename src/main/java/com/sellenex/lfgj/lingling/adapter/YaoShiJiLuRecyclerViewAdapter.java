/*
 * Fills one row per key application record, joining room with door type and name with phone by two
 * spaces, and showing time and status as given.
 */
package com.sellenex.lfgj.lingling.adapter;

import android.content.Context;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.lingling.bean.YaoshiJiLu;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 钥匙申请记录：房号、门类型、申请人、时间和审核状态
 */
public class YaoShiJiLuRecyclerViewAdapter extends CommonAdapter<YaoshiJiLu> {

	public YaoShiJiLuRecyclerViewAdapter(Context context, ArrayList<YaoshiJiLu> data) {
		super(context, R.layout.item_yaoshi_jilu, data);
	}

	@Override
	protected void convert(ViewHolder holder, YaoshiJiLu jiLu, int position) {
		// A null field shows up as the text "null" in these joined strings.
		holder.setText(R.id.tv_room, jiLu.getRoom_add() + "  " + jiLu.getDoor_type());
		holder.setText(R.id.tv_name, jiLu.getName() + "  " + jiLu.getPhone());
		holder.setText(R.id.tv_time, jiLu.getTime());
		holder.setText(R.id.tv_status, jiLu.getZhuangtai());
	}
}
