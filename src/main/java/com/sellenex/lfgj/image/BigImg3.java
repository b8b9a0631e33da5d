/*
 * Shows images in a full-screen pager. Each page is an ImageView created on demand, filled by the
 * shared ImageLoader from the list extra, and removed again when the pager drops it. A counter
 * shows the position as "n/total", updated by both the page listener and the initial selection
 * through showNum. Tapping any image closes the activity.
 */
package com.sellenex.lfgj.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellenex.lfgj.R;

import java.util.ArrayList;

/**
 * 全屏看图：list 为图片地址，select 为先显示的一张；左右滑动切换，点击图片关闭
 */
public class BigImg3 extends Activity {
	/**
	 * Image addresses from the list extra; assigned before setAdapter, since getCount and
	 * instantiateItem index into it.
	 */
	private ArrayList<String> list;
	private TextView tvNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_img3);
		list = getIntent().getStringArrayListExtra("list");
		tvNum = (TextView) findViewById(R.id.tv_big_img_num);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_big_img);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, as returned from
				// instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(BigImg3.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(list.get(position), iv);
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
				showNum(position);
			}
		});
		// showNum is called directly because selecting page 0 leaves the pager's current item
		// unchanged and raises no page-selected event.
		int select = getIntent().getIntExtra("select", 0);
		pager.setCurrentItem(select);
		showNum(select);
	}

	private void showNum(int position) {
		// Position is zero-based, so the third page of five reads "3/5".
		tvNum.setText((position + 1) + "/" + list.size());
	}
}
