/*
 * Shows service records in a ListView under a header with a title, a back icon that finishes the
 * screen and a right-side icon. initlist fills the list and hands it to ServiceRecordAdapter.
 * onCreate must look up header and lv before setheader and initlist use them.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.ServiceRecordAdapter;
import com.sellenex.lfgj.entity.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordActivity extends BaseActivity{
	RelativeLayout header;
	ListView lv;
	List<Service> services;
	ServiceRecordAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.service_record_main);
		header = (RelativeLayout) findViewById(R.id.service_record_main_header);
		lv = (ListView) findViewById(R.id.service_record_main_list);
		setheader();
		initlist();
	}
	
	public void setheader(){
		setMiddleTextview(header, "服务历史纪录");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		setRightImageView(header, R.drawable.xc_1x02, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		}, true);
	}
	/**
	 * Each entry is a new Service() with default fields, so the list shows five rows built from
	 * default values.
	 */
	public void initlist(){
		services = new ArrayList<Service>();
		services.add(new Service());
		services.add(new Service());
		services.add(new Service());
		services.add(new Service());
		services.add(new Service());
		adapter = new ServiceRecordAdapter(services, ServiceRecordActivity.this);
		lv.setAdapter(adapter);
	}
}
