/*
 * Shows a detail screen whose header has a back arrow that closes it and the title "派工详情".
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

public class AssignWorkInformationActivity extends BaseActivity {
	RelativeLayout header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assign_information);
		// Looked up before setheader so the header helpers have a view to fill.
		header = (RelativeLayout) findViewById(R.id.assign_information_header);
		setheader();
	}
	public void setheader(){
		setLeftImageView(header, R.drawable.left, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		}, true);
		setMiddleTextview(header, "派工详情");
	}
}
