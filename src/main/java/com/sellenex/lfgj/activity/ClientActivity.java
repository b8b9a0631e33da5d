/*
 * Shows a client screen whose search button swaps two panels: onClick makes the information panel
 * visible and hides the query panel. Only the search button gets a listener, and this class has no
 * path that shows the query panel again.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

public class ClientActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout header,lilInformation,lilChaxun;
	Button btnSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_main);
		header = (RelativeLayout) this.findViewById(R.id.client_main_header);
		btnSearch=(Button) this.findViewById(R.id.client_main_search);
		btnSearch.setOnClickListener(this);
		lilInformation=(RelativeLayout) this.findViewById(R.id.client_main_information);
		lilChaxun=(RelativeLayout) this.findViewById(R.id.client_main_chaxun);
		
		setheader();
	}
	
	public void setheader() {
		this.setMiddleTextview(header, "客户信息");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientActivity.this.finish();
			}
		}, true);

	}

	/**
	 * Any id other than the search button falls through to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_main_search:
			lilInformation.setVisibility(View.VISIBLE);
			lilChaxun.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}

}
