/*
 * Shows a screen with a header whose back arrow closes it and a list of twelve copies of one fixed
 * text line. onCreate binds the header and list views first, because setheader and initlist both
 * use those fields.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends BaseActivity {

	RelativeLayout header;

	ListView lv;

	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);
		header = (RelativeLayout) findViewById(R.id.content_main_header);
		lv = (ListView) findViewById(R.id.content_main_lv);
		setheader();
		initlist();
	}

	/**
	 * 设置头布局
	 */
	public void setheader() {
		setMiddleTextview(header, "内容");
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
	}

	/**
	 * Each call builds a new list and wraps it in an ArrayAdapter, which writes each string into
	 * the string_item_tv1 text view of one string_item row.
	 */
	public void initlist() {
		List<String> strs = new ArrayList<>();
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		strs.add("智能系统:每月安排三日对智能系统进行全面检查");
		adapter=new ArrayAdapter<>(this, R.layout.string_item, R.id.string_item_tv1, strs);
		lv.setAdapter(adapter);
	}

}
