/*
 * Shows a list of patrol records under a header whose back button closes the screen. The list
 * holds six empty Patrol objects, and tapping any row opens ProwledInfoActivity.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.PatrolRecordAdapter;
import com.sellenex.lfgj.entity.Patrol;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查记录
 */
public class PatrolRecordActivity extends BaseActivity {

	RelativeLayout header;
	ListView lv;
	List<Patrol> patrols;
	PatrolRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrol_record_main);
		header = (RelativeLayout) findViewById(R.id.patrol_record_main_header);
		lv = (ListView) findViewById(R.id.patrol_record_main_lv);
		// setheader and initlist use header and lv, so these calls must stay after the
		// findViewById lookups above.
		setheader();
		initlist();
	}

	public void initlist() {
		patrols = new ArrayList<Patrol>();
		// 设置展示的数量
		for (int j = 0; j < 6; j++) {
			patrols.add(new Patrol());
		}
		adapter = new PatrolRecordAdapter(patrols, PatrolRecordActivity.this);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position and id are ignored and the Intent carries no extras, so
				// every row opens the same screen.
				startActivity(new Intent(PatrolRecordActivity.this,ProwledInfoActivity.class));			
			}
		});
	}

	public void setheader() {
		setMiddleTextview(header, "巡查记录");
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
	}
}
