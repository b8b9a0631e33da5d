/*
 * Shows one image full screen from a path passed in the intent under "path", with a header whose
 * back arrow closes the screen.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.httptools.LoadNetImageView;

/**
 * 大头像界面
 */
public class ImageViewActivity extends BaseActivity {

	RelativeLayout header;

	LoadNetImageView icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview_main);
		header = (RelativeLayout) findViewById(R.id.image_view_main_header);
		icon = (LoadNetImageView) findViewById(R.id.image_view_main_icon);
		String path = getIntent().getStringExtra("path");
		// The path is handed to LoadNetImageView as it arrives, with this activity as context,
		// before the header is set up.
		icon.setImageUrl(this, path);
		setheader();
	}

	/**
	 * 设置头布局
	 */
	public void setheader() {
		setMiddleTextview(header, "头像");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true);
	}
}
