/*
 * Patrol home fragment that inflates its layout once and hands the same view back on every later
 * onCreateView. Each time it is shown, it sets up the header: the left icon opens SearchActivity,
 * the right icon opens VisitorWalkActivity, and the middle holds a title. It also writes today's
 * date with its weekday. The start text opens PatrolActivity, and each of the six summary tiles
 * opens PatrolRecordActivity.
 */
package com.sellenex.lfgj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.activity.PatrolActivity;
import com.sellenex.lfgj.activity.PatrolRecordActivity;
import com.sellenex.lfgj.activity.SearchActivity;
import com.sellenex.lfgj.activity.VisitorWalkActivity;

import java.util.Calendar;

public class ProwledFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The root view is cached on the fragment instance, so it outlives view destruction and is
     * reused, keeping its widgets and listeners.
     */
    private View view;
    private RelativeLayout header;

    private TextView tvStartProwled,tvTimeToday,tvTaskOver,tvTaskCount;
    private LinearLayout patrolFragmentLil3Yichang,patrolFragmentLil3Daoqi,patrolFragmentLil4Metask,patrolFragmentLil4Daoqi,
            patrolFragmentLil4Xuncha,patrolFragmentLil4Yichang;

    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lookups and listener wiring run only on the first inflation; later calls reuse the same
        // widgets.
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.patrol_fragment, null);

            header = (RelativeLayout) view.findViewById(R.id.patrol_fragment_lil1);

            tvStartProwled = (TextView) view.findViewById(R.id.tv_start_prowled);
            tvTimeToday = (TextView) view.findViewById(R.id.tv_time_today);
            tvTaskOver = (TextView) view.findViewById(R.id.tv_task_over);
            tvTaskCount = (TextView) view.findViewById(R.id.tv_task_count);
            patrolFragmentLil3Yichang = (LinearLayout) view.findViewById(R.id.patrol_fragment_lil3_yichang);
            patrolFragmentLil3Daoqi = (LinearLayout) view.findViewById(R.id.patrol_fragment_lil3_daoqi);
            patrolFragmentLil4Metask = (LinearLayout) view.findViewById(R.id.patrol_fragment_lil4_metask);
            patrolFragmentLil4Daoqi = (LinearLayout) view.findViewById(R.id.patrol_fragment_lil4_daoqi);
            patrolFragmentLil4Xuncha = (LinearLayout) view.findViewById(R.id.patrol_fragment_lil4_xuncha);
            patrolFragmentLil4Yichang = (LinearLayout) view.findViewById(R.id.patrol_fragment_lil4_yichang);


            patrolFragmentLil3Yichang.setOnClickListener(this);
            patrolFragmentLil3Daoqi.setOnClickListener(this);
            patrolFragmentLil4Metask.setOnClickListener(this);
            patrolFragmentLil4Daoqi.setOnClickListener(this);
            patrolFragmentLil4Xuncha.setOnClickListener(this);
            patrolFragmentLil4Yichang.setOnClickListener(this);

            tvStartProwled.setOnClickListener(this);

        }

        // Header and date are refreshed on every onCreateView, so the date stays current when the
        // fragment is shown again.
        setHeader();
        initData();

        // A reused view can still be attached to its previous container; detaching it first avoids
        // the "child already has a parent" IllegalStateException when it is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initData() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January reads 0 and becomes 1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        //返回星期一为：2 星期二为：3 。。。。 星期六为 ：7 星期天为：1
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 to 7, so after subtracting 1 the index is 0 to 6, matching this
        // Sunday-first array; Saturday's 7 becomes 6.
        String weekDays[] = {"星期日", "星期一", "星期二", "星期三",
                "星期四", "星期五", "星期六"};

        if (week < 0) {
            week = 0;
        }

        // The text is year, month and day joined with their unit characters, then four spaces,
        // then the weekday name.
        tvTimeToday.setText(year+"年"+month+"月"+day+"日"+"    "+weekDays[week]);
    }

    private void setHeader() {

        // The left and right header icons open the search and visitor screens; the meaning of the
        // trailing true flag lies in BaseFragment.
        setLeftImageView(header, R.drawable.cehua11, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        }, true);

        setMiddleTextview(header, "巡查");

        setRightImageView(header, R.drawable.mlgj_1x02, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), VisitorWalkActivity.class));
            }
        }, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_prowled:
                startActivity(new Intent(getActivity(), PatrolActivity.class));
                break;
            // All six tiles start PatrolRecordActivity with no extras, so the opened screen cannot
            // tell which tile was tapped.
            case R.id.patrol_fragment_lil3_yichang:
                startActivity(new Intent(getActivity(), PatrolRecordActivity.class));

                break;
            case R.id.patrol_fragment_lil3_daoqi:
                startActivity(new Intent(getActivity(), PatrolRecordActivity.class));

                break;
            case R.id.patrol_fragment_lil4_metask:
                startActivity(new Intent(getActivity(), PatrolRecordActivity.class));

                break;
            case R.id.patrol_fragment_lil4_daoqi:
                startActivity(new Intent(getActivity(), PatrolRecordActivity.class));

                break;
            case R.id.patrol_fragment_lil4_xuncha:
                startActivity(new Intent(getActivity(), PatrolRecordActivity.class));

                break;
            case R.id.patrol_fragment_lil4_yichang:
                startActivity(new Intent(getActivity(), PatrolRecordActivity.class));

                break;
        }
    }
}
