package com.sellenex.lfgj.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.httptools.LoadNetImageView;

import java.util.ArrayList;

/**
 * 工单图片全屏查看：list 为图片地址，从第 select 张开始，左右滑动切换，点击图片关闭
 */
public class BigImg1 extends Activity {
	private ArrayList<String> list;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_img1);
		list = getIntent().getStringArrayListExtra("list");
		tvIndex = (TextView) findViewById(R.id.tv_big_img_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_big_img);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				LoadNetImageView iv = new LoadNetImageView(BigImg1.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageUrl(BigImg1.this, list.get(position));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int select = getIntent().getIntExtra("select", 0);
		pager.setCurrentItem(select);
		showIndex(select);
	}

	private void showIndex(int position) {
		tvIndex.setText((position + 1) + "/" + list.size());
	}
}
