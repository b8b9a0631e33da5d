/*
 * Shows a charge lookup screen with three rows and a search button. Tapping a row opens a
 * single-choice dialog, and the pick is written into that row's text view. The search button opens
 * ChargeRecordActivity. onCreate binds the views, sends all four clicks to onClick and then builds
 * the header; onClick chooses each row's option list and passes it with the target view to
 * setText.
 */
package com.sellenex.lfgj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout header;
	Button btnSearch;
	LinearLayout lil1, lil2, lil3;
	TextView tv1, tv2, tv3;
	/**
	 * Holds the option list of the row tapped last and is replaced on every tap; setText receives
	 * it as a parameter, so each dialog's listener keeps the array it was opened with.
	 */
	String[] items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_main);
		header = (RelativeLayout) this.findViewById(R.id.charge_main_header);
		lil1 = (LinearLayout) this.findViewById(R.id.charge_main_show1);
		lil2 = (LinearLayout) this.findViewById(R.id.charge_main_show2);
		lil3 = (LinearLayout) this.findViewById(R.id.charge_main_show3);

		btnSearch = (Button) this.findViewById(R.id.charge_main_search);
		btnSearch.setOnClickListener(this);
		lil1.setOnClickListener(this);
		lil2.setOnClickListener(this);
		lil3.setOnClickListener(this);

		tv1 = (TextView) this.findViewById(R.id.charge_main_number);
		tv2 = (TextView) this.findViewById(R.id.charge_main_year_number);
		tv3 = (TextView) this.findViewById(R.id.charge_main_month_number);

		setheader();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_main_show1:
			items = new String[]{"一单元","二单元","三单元"};
			setText(items, tv1);			
			break;
		case R.id.charge_main_show2:
			items = new String[]{"2011","2012","2013","2014","2015"};
			setText(items, tv2);				
			break;
		case R.id.charge_main_show3:
			items = new String[]{"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
			setText(items, tv3);				
			break;
		// Opens the record screen without passing anything, so the values shown in tv1, tv2 and
		// tv3 are not read here.
		case R.id.charge_main_search:
			Intent i = new Intent(ChargeActivity.this,ChargeRecordActivity.class);
			startActivity(i);
			
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog always preselects index 0, whatever tv currently shows. Picking an entry closes
	 * the dialog and copies items[which] into tv; for example, the third month entry writes "3月".
	 * Cancelling the dialog leaves tv unchanged.
	 */
	public void setText(final String[] items, final TextView tv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tv.setText(items[which]);
			}
		});
		builder.create().show();
	}

	/**
	 * Sets the title text and a back icon whose listener finishes this activity.
	 */
	public void setheader() {
		setMiddleTextview(header, "收费记录");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChargeActivity.this.finish();
			}
		}, true);

	}

}
