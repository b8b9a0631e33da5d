/*
 * Shows a tabbed pager under a header titled 快递 whose back arrow closes the screen. initView finds
 * the header, the TabPageIndicator and the ViewPager. initData wires a MainTabPagerAdapter to the
 * pager and binds the indicator to it.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.adapter.MainTabPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class ManagerServiceActivity extends BaseActivity2{

	private RelativeLayout header;
	private TabPageIndicator tabs;
	private Context context;
	private MainTabPagerAdapter adapter;
	public ViewPager pager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_service);
		context=this;
		initView();
		setHeader();
		initData();
	}
	private void initData() {
		adapter = new MainTabPagerAdapter(getSupportFragmentManager(),context,pager);
		// The pager needs its adapter before the indicator is bound to it in the next line.
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		// Listener set on the indicator; when a page is selected it moves the indicator's
		// selection to the same position.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int position) {
					tabs.setCurrentItem(position);
				}
				public void onPageScrolled(int arg0, float arg1, int arg2) { }
				public void onPageScrollStateChanged(int arg0) {}
		});
	}
	private void setHeader() {
		setMiddleTextview(header, "快递");
		setLeftImageView1(header, R.drawable.left, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, true);
	}
	private void initView() {
		header=(RelativeLayout)findViewById(R.id.layout_head);
		tabs=(TabPageIndicator)findViewById(R.id.layout_tab);
		pager=(ViewPager) findViewById(R.id.vp_manager);
	}
}
