/*
 * Pages over a caller-supplied fragment list, one page per entry in list order; getItem is asked
 * only for positions the FragmentManager has no fragment for, so these instances are shown.
 */
package com.sellenex.lfgj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的页面适配器：每页一个Fragment，按列表顺序
 */
public class ProductFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ProductFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
