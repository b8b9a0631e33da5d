/*
 * Shows an abnormal-equipment screen: a header with a back arrow and a list backed by
 * ExceptionEquipmentAdapter. onCreate binds the views before setheader and initlist, since both
 * read those fields.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.ExceptionEquipmentAdapter;
import com.sellenex.lfgj.entity.ExceptionEquipment;

import java.util.ArrayList;
import java.util.List;

public class ExceptionEquipmentActivity extends BaseActivity {

	RelativeLayout header;

	ListView lv;

	ExceptionEquipmentAdapter adapter;

	/**
	 * Rebuilt on each initlist call; holds the entries the current adapter was given.
	 */
	List<ExceptionEquipment> exeqs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exception_equipment_main);
		header = (RelativeLayout) findViewById(R.id.exception_equipment_main_header);
		lv = (ListView) findViewById(R.id.exception_equipment_main_lv);
		setheader();
		initlist();
	}

	/**
	 * 设置头布局
	 */
	public void setheader() {
		setMiddleTextview(header, "异常设备");
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
	}

	/**
	 * Replaces exeqs with six default-constructed entries and hands them, with this activity as
	 * context, to a new adapter set on the list.
	 */
	public void initlist() {
		exeqs=new ArrayList<>();
		exeqs.add(new ExceptionEquipment());
		exeqs.add(new ExceptionEquipment());
		exeqs.add(new ExceptionEquipment());
		exeqs.add(new ExceptionEquipment());
		exeqs.add(new ExceptionEquipment());
		exeqs.add(new ExceptionEquipment());
		adapter=new ExceptionEquipmentAdapter(exeqs, this);
		lv.setAdapter(adapter);
	}

}
