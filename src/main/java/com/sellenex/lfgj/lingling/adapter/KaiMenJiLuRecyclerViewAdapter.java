/*
 * Fills one row per door-opening record with the door name, the opening method turned into a
 * Chinese label, the post time, and a success or failure text.
 */
package com.sellenex.lfgj.lingling.adapter;

import android.content.Context;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.lingling.bean.KMJiLu;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 开门记录：门禁名称、开门方式、时间和结果
 */
public class KaiMenJiLuRecyclerViewAdapter extends CommonAdapter<KMJiLu> {

	public KaiMenJiLuRecyclerViewAdapter(Context context, ArrayList<KMJiLu> data) {
		super(context, R.layout.item_kaimen_jilu, data);
	}

	@Override
	protected void convert(ViewHolder holder, KMJiLu jiLu, int position) {
		holder.setText(R.id.tv_door_name, jiLu.getDoor_eq_name());
		holder.setText(R.id.tv_open_type, openType(jiLu.getOpen_type()));
		holder.setText(R.id.tv_time, jiLu.getPost_time());
		// Only the exact value "Y" counts as success; null or any other value shows failure.
		holder.setText(R.id.tv_result, "Y".equals(jiLu.getIs_success()) ? "开门成功" : "开门失败");
	}

	/**
	 * Unknown codes, including null, are passed through as they are.
	 */
	private static String openType(String type) {
		if ("SHAKE".equals(type)) {
			return "摇一摇开门";
		} else if ("QR".equals(type)) {
			return "二维码开门";
		} else if ("SCAN".equals(type)) {
			return "扫码开门";
		}
		return type;
	}
}
