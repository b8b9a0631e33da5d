/*
 * Shows an about screen with a back-arrow header, a fixed title and a version label, and opens
 * ShengmingActivity when the shengming view is tapped. onCreate inflates the layout, then
 * setheader fills the header and version text, then setListener wires the click, so both run only
 * after the views exist.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.httptools.AppcationHome;

public class AboutActivity extends BaseActivity  implements View.OnClickListener {
	RelativeLayout header;
	/**
	 * Set during construction; the click handler uses it as the Intent's Context.
	 */
	Context context = this;
	private TextView tvVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_main);
		setheader();
		setListener();
	}

	public void setheader() {
		
		header = (RelativeLayout) findViewById(R.id.about_main_header);
		tvVersion = (TextView) findViewById(R.id.about_main_tv1);
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
		setMiddleTextview(header, "关于乐福管家");

		// 获取包管理器  
		PackageManager pm = AppcationHome.getInstance().getPackageManager();  
		// 获取应用信息  
		try {
			// The version name is read from this package's own PackageInfo, so it tracks the
			// installed build.
			PackageInfo pi = pm.getPackageInfo(  
					AppcationHome.getInstance().getPackageName(), PackageManager.GET_CONFIGURATIONS);  
				tvVersion.setText("乐福管家V"+pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the version label keeps whatever text the layout gave it.
			e.printStackTrace();
		}
	}
	
	public void setListener(){
		findViewById(R.id.shengming).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shengming:
			startActivity(new Intent(context,ShengmingActivity.class));
		break;
		
		}
	}
}
