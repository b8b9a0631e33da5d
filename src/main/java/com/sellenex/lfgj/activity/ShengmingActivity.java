/*
 * Shows a static statement page under a header with a title and a back arrow that finishes the
 * activity. setheader looks up header itself, so it does not depend on setupview, which runs after
 * it and does nothing.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

public class ShengmingActivity extends BaseActivity {
	RelativeLayout header;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengming_main);
		setheader();
		setupview();
	}
	
	public void setheader(){
		header = (RelativeLayout) findViewById(R.id.shengming_main_header);
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
		
		setMiddleTextview(header, "美邻管家声明");
	}
	public void setupview(){
		
	}
}
