/*
 * Shows a car-information screen. Its type field is filled from a fixed three-item picker, and its
 * search button only swaps the query panel for the information panel; no data is loaded or sent.
 */
package com.sellenex.lfgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;

public class CarActivity extends BaseActivity implements OnClickListener {
	ArrayAdapter<String> adapter;
	RelativeLayout header, lilInformation, lilChaxun;
	Button btnSearch;
	EditText tvNumber;
	LinearLayout lilShow;
	TextView tvSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_main);
		header = (RelativeLayout) findViewById(R.id.car_main_header);
		btnSearch = (Button) findViewById(R.id.car_main_search);
		btnSearch.setOnClickListener(this);
		lilInformation = (RelativeLayout) findViewById(R.id.car_main_information);
		lilChaxun = (RelativeLayout) findViewById(R.id.car_main_chaxun);
		tvNumber = (EditText) findViewById(R.id.car_main_car_number);
		lilShow = (LinearLayout) findViewById(R.id.car_main_show);
		tvSpinner = (TextView) findViewById(R.id.car_main_spinner);
		lilShow.setOnClickListener(this);
		setheader();
	}

	public void setheader() {
		setMiddleTextview(header, "车辆信息");
		// The back icon closes the screen.
		setLeftImageView(header, R.drawable.mlgj_1x59, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_main_show:
			// The picker always opens with the first type preselected, whatever tvSpinner
			// currently shows. Choosing an item closes the picker and copies that name into
			// tvSpinner.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final String[] items = new String[] { "小型汽车", "大型重卡", "中型轿车" };
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							tvSpinner.setText(items[which]);
						}
					});
			builder.create().show();
			break;
		case R.id.car_main_search://查询方法
			// Showing lilInformation and hiding lilChaxun is all the search does; tvNumber is not
			// read.
			lilInformation.setVisibility(View.VISIBLE);
			lilChaxun.setVisibility(View.GONE);
			break;
		}
	}
}
