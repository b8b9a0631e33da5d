package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellenex.lfgj.R;

/**
 * 主界面：底部标签切换首页、工单、我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static MainActivity instance;
	public static boolean isForeground;
	public static ImageView ivRbRedotD;
	public LinearLayout main_lil;
	private int[] tabs = {R.id.mian_lil1, R.id.mian_lil2, R.id.mian_lil3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		main_lil = (LinearLayout) findViewById(R.id.main_lil);
		ivRbRedotD = (ImageView) findViewById(R.id.main_iv_redot);
		for (int id : tabs) {
			findViewById(id).setOnClickListener(this);
		}
		selFragment(R.id.mian_lil1);
	}

	@Override
	public void onClick(View v) {
		selFragment(v.getId());
	}

	public void selFragment(int id) {
		for (int tab : tabs) {
			findViewById(tab).setSelected(tab == id);
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
