/*
 * Shows the search layout and registers two header areas with one click handler, where the back
 * area finishes the screen.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout relBack,relYes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		setupview();
	}
	/**
	 * Both areas share this activity as their listener, so onClick tells them apart by view id.
	 */
	public void setupview(){
		relBack= (RelativeLayout) findViewById(R.id.search_main_rel1);
		relYes= (RelativeLayout) findViewById(R.id.search_main_rel3);
	    relBack.setOnClickListener(this);
	    relYes.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_main_rel1://返回
          finish();
			break;

		default:
			break;
		}
	}

}
