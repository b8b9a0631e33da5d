/*
 * Shows a list of work items for the dispatch screen and opens the detail screen when any row is
 * tapped. setupview must run before setheader because it finds the header view that setheader
 * fills.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.AssignWorkAdapter;
import com.sellenex.lfgj.entity.Work;

import java.util.ArrayList;
import java.util.List;

public class AssignWorkActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	RelativeLayout header;
	ListView lv;
	List<Work> works;
	AssignWorkAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assign_work_main);
		setupview();
		setheader();
	}

	public void setupview() {
		header = (RelativeLayout) findViewById(R.id.assign_work_main_header);
		lv = (ListView) findViewById(R.id.assign_work_main_lv);
		// The list is filled with seven default-constructed Work objects instead of loaded data.
		works = new ArrayList<Work>();
		works.add(new Work());
		works.add(new Work());
		works.add(new Work());
		works.add(new Work());
		works.add(new Work());
		works.add(new Work());
		works.add(new Work());
		adapter = new AssignWorkAdapter(works, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	public void setheader() {
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		}, true);
		setMiddleTextview(header, "派工");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// No extras are attached, so the detail screen is not told which row was tapped.
		Intent intent = new Intent(this, AssignWorkInformationActivity.class);
		startActivity(intent);

	}

}
