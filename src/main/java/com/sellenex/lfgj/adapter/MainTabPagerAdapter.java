/*
 * Serves four fixed tabs; the count is the titles array's length, and getItem maps each position
 * to a fragment class.
 */
package com.sellenex.lfgj.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.sellenex.lfgj.fragment.ManagerFragment;
import com.sellenex.lfgj.fragment.ManagerFragment1;
import com.sellenex.lfgj.fragment.ManagerFragment2;
import com.sellenex.lfgj.fragment.ManagerFragment3;

/**
 * 管家服务的标签页：快递、送水、家政、维修
 */
public class MainTabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"快递", "送水", "家政", "维修"};

    public MainTabPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives ManagerFragment1, 1 gives ManagerFragment, 2 gives ManagerFragment2,
        // and 3 or any other value gives ManagerFragment3, lining up with titles by index.
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment
                // for that position, so each instance made here is created once and then kept.
                return new ManagerFragment1();
            case 1:
                return new ManagerFragment();
            case 2:
                return new ManagerFragment2();
            default:
                return new ManagerFragment3();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
