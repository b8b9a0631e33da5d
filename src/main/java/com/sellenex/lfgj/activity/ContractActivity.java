/*
 * Shows a contract screen with a header whose back arrow finishes it, a search button that swaps
 * the query panel for the information panel, and a row that opens a single-choice dialog of three
 * contract types. onCreate routes both click targets to this activity's onClick, which tells them
 * apart by view id.
 */
package com.sellenex.lfgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;

public class ContractActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout header;

	Button btnSearch;

	RelativeLayout lilInformation;

	RelativeLayout lilChaxun;

	LinearLayout lilshow;

	TextView tvShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_main);
		header = (RelativeLayout) findViewById(R.id.contract_main_header);
		btnSearch = (Button) findViewById(R.id.contract_main_search);
		btnSearch.setOnClickListener(this);
		lilInformation = (RelativeLayout) findViewById(R.id.contract_main_information);
		lilChaxun = (RelativeLayout) findViewById(R.id.contract_main_chaxun);
		lilshow = (LinearLayout) findViewById(R.id.contract_main_show);
		lilshow.setOnClickListener(this);
		tvShow = (TextView) findViewById(R.id.contract_main_spinner);

		setheader();

	}

	/**
	 * 设置头布局
	 */
	public void setheader() {
		setMiddleTextview(header, "合同信息");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
	}

	@Override
	public void onClick(View arg0) {
		// The search case is one-way: it shows the information panel and hides the query panel,
		// and nothing here reverses it.
		switch (arg0.getId()) {
			case R.id.contract_main_search:
				lilInformation.setVisibility(View.VISIBLE);
				lilChaxun.setVisibility(View.GONE);
				break;
			case R.id.contract_main_show:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Declared final so the dialog listener can read it; the chosen index maps
				// straight into this array, so picking index 1 puts the second type into tvShow.
				final String[] str = {"电力合同", "水力合同", "气力合同"};
				// Index 0 is preselected on every opening, whatever tvShow currently shows.
				builder.setSingleChoiceItems(str, 0, new DialogInterface.OnClickListener(){
					@Override

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						tvShow.setText(str[which]);
					}});
				AlertDialog alert = builder.create();
				alert.show();
			default:

				break;
		}

	}
}
