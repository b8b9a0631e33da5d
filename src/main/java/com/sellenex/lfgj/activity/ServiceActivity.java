/*
 * Lets the user pick a year and a month through single-choice dialogs, and opens the service
 * record list from a search button. onCreate binds the views and sends clicks on the two pickers
 * and the button to onClick. onClick builds the option array and passes it, with the label to
 * fill, to setText. setText shows the dialog and writes the chosen entry back into that label. The
 * search intent carries no extras, so the picked year and month only appear on this screen.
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

public class ServiceActivity extends BaseActivity implements View.OnClickListener{
	RelativeLayout header;
	LinearLayout lil1,lil2;
	TextView tvYear,tvMonth;
	Button btnSearch;
	/**
	 * Holds the last option array built in onClick; setText gets the same array as a final
	 * parameter, which its dialog callback captures.
	 */
	String[] str;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_main);
		header = (RelativeLayout) findViewById(R.id.service_main_header);
		btnSearch = (Button) findViewById(R.id.service_main_search);
		btnSearch.setOnClickListener(this);
		lil1 = (LinearLayout) findViewById(R.id.service_main_show1);
		lil1.setOnClickListener(this);
		lil2 = (LinearLayout) findViewById(R.id.service_main_show2);
		lil2.setOnClickListener(this);
		tvMonth = (TextView) findViewById(R.id.service_main_tv_month);
		tvYear = (TextView) findViewById(R.id.service_main_tv_year);
		// setHeader uses header, so it must run after the lookup above.
		setHeader();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_main_show1:
			str = new String[]{"2013","2014","2015"};
			setText(str,tvYear);
			break;
		case R.id.service_main_show2:
			str = new String[]{"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
			setText(str,tvMonth);
			break;
		case R.id.service_main_search:
			Intent intent = new Intent(this,ServiceRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	public void setHeader() {
		setMiddleTextview(header, "服务历史纪录");
		setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
	}
	
	/**
	 * The dialog always preselects index 0, whatever tv already shows. Tapping an item dismisses
	 * the dialog and sets tv to str[which]; for example, tapping the third month entry sets
	 * tvMonth to str[2]. Both parameters are final so the anonymous listener can capture them.
	 */
	public void setText(final String[] str, final TextView tv){
		AlertDialog.Builder builder = new AlertDialog.Builder(ServiceActivity.this);
		builder.setSingleChoiceItems(str, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tv.setText(str[which]);
			}
		});
		builder.create().show();
	}

}
