/*
 * Shows feedback entries in three tabs. onCreate tints the status bar on API 21 and later, binds
 * the views and calls initData. initData titles the screen from the stored "complainandconsult"
 * preference and builds one ConresultFragment per tab title. TodayAdapter2 supplies those
 * fragments to the ViewPager, and the TabPageIndicator takes its tab labels from getPageTitle. The
 * back icon finishes the activity.
 */
package com.sellenex.lfgj.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.entity.FeedbackBean;
import com.sellenex.lfgj.fragment.ConresultFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ComplainActivty extends BaseActivity2 implements View.OnClickListener {
    private TabPageIndicator indicator;
    private ViewPager viewpager;

    /**
     * Drives both the tab count and the tab labels; fragment i is built with index i, so positions
     * 0, 1 and 2 match these three titles.
     */
    private String[] titleData = {"全部", "未回复", "已回复"};
    private List<FeedbackBean.ReturnDataBean.FeedbackListBean> datas = new ArrayList<>();
    List<ConresultFragment> fragmentList;
    private ImageView ivLeftBack;
    private TextView tvTitle;
    private SharePreferenceUtil SpUtil;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_activty);
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Log.d("FFFFFFFFFFF       ", "FFFFFFFFFFFFFFFFFFFFFFF");
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlecolor));
        }
        context = this;
        SpUtil = new SharePreferenceUtil(this);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewpager = (ViewPager) findViewById(R.id.pager);
        ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLeftBack.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // If the preference holds neither "complain" nor "consult", tvTitle keeps whatever text
        // the layout gives it.
        if (SpUtil.getString("complainandconsult","").equals("complain")) {
            tvTitle.setText("投诉");
        } else if (SpUtil.getString("complainandconsult","").equals("consult")) {
            tvTitle.setText("咨询");
        }
        List<Fragment> list = new ArrayList<>();

        fragmentList = new ArrayList<>();

        for (int i = 0; i < titleData.length; i++) {
            fragmentList.add(new ConresultFragment(i));

        }


        // ViewPager raises any limit below 1 to its default of 1, so the tabs next to the current
        // one still get built.
        viewpager.setOffscreenPageLimit(0);
        FragmentManager fm = getSupportFragmentManager();
        viewpager.setAdapter(new TodayAdapter2(fm));

        // Must come after setAdapter, because the indicator reads the page count and titles from
        // the pager's adapter.
        indicator.setViewPager(viewpager);

        // Page changes are observed through the indicator, which relays them from the pager; all
        // three callbacks are empty.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_back:
                finish();
                break;

        }
    }


    /**
     * FragmentPagerAdapter asks getItem only for positions whose fragment is not yet in the
     * FragmentManager. This adapter returns the instances already built in fragmentList instead of
     * creating new ones. getCount uses fragmentList.size() and getPageTitle uses titleData; both
     * have three entries, so every position has a title.
     */
    class TodayAdapter2 extends FragmentPagerAdapter {


        public TodayAdapter2(final FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(final int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titleData[position];
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
