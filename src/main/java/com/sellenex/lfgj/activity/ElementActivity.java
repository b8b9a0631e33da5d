/*
 * Shows a unit screen with a header whose back arrow finishes it and a list of twelve identical
 * device labels. The header and list fields are bound in onCreate before setheader and initlist,
 * which both depend on them.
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

public class ElementActivity extends BaseActivity {

	RelativeLayout header;

	ListView lv;

	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.element_main);
		header = (RelativeLayout) findViewById(R.id.element_main_header);
		lv = (ListView) findViewById(R.id.element_main_lv);
		setheader();
		initlist();
	}

	/**
	 * 设置头布局
	 */
	public void setheader() {
		setMiddleTextview(header, "单元");
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
	}

	/**
	 * Each call builds a fresh list and replaces the ListView's adapter; the ArrayAdapter writes
	 * each label into string_item_tv1 of a string_item row.
	 */
	public void initlist() {
		List<String> strs = new ArrayList<>();
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		strs.add("设备1001");
		adapter=new ArrayAdapter<>(this, R.layout.string_item, R.id.string_item_tv1, strs);
		lv.setAdapter(adapter);
	}

}
