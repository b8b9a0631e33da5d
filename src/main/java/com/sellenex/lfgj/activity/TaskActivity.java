/*
 * Task screen listing fixed strings in a ListView under a header with a title and a back icon that
 * finishes the screen. initlist builds thirteen identical entries and binds them through an
 * ArrayAdapter. That adapter puts each string into string_item_tv1 of the string_item row layout.
 * onCreate looks up header and lv before setheader and initlist use them.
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

public class TaskActivity extends BaseActivity{
	RelativeLayout header;
	ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.task_main);
		header = (RelativeLayout) findViewById(R.id.task_main_header);
		lv = (ListView) findViewById(R.id.task_main_lv);
		setheader();
		initlist();
	}
	public void setheader(){
		setMiddleTextview(header, "任务");
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
	}
	ArrayAdapter<String> adapter;
	public void initlist(){
		List<String> strs = new ArrayList<String>();
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		strs.add("RE201565236255");
		// The TextView id is passed because ArrayAdapter needs to know which view inside the
		// string_item row receives the text; row position n shows strs.get(n).
		adapter = new ArrayAdapter<String>(TaskActivity.this, R.layout.string_item, R.id.string_item_tv1, strs);
		lv.setAdapter(adapter);
	}
}
