/*
 * Pages a ViewPager over BaseNews objects built beforehand: the adapter only attaches and detaches
 * each page's mRootView, and that root view is also the page key that isViewFromObject compares by
 * identity.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sellenex.lfgj.tabdetail.BaseNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息中心 楼栋标签页：标题为楼栋号，页面为 BaseNews，页面建好时载入它的数据
 */
public class InfoTabAdapter extends PagerAdapter {
	private List<String> titles;
	private ArrayList<BaseNews> pagers;

	public InfoTabAdapter(Context context, List<String> titles, ArrayList<BaseNews> pagers) {
		this.titles = titles;
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		// The count comes from pagers, so titles needs at least as many entries or getPageTitle
		// throws.
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseNews pager = pagers.get(position);
		container.addView(pager.mRootView);
		// initData runs on every attach, so a page that was destroyed out of range reloads its
		// data when it returns.
		pager.initData();
		return pager.mRootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view here lets instantiateItem add it again later, since a view can have
		// only one parent.
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
