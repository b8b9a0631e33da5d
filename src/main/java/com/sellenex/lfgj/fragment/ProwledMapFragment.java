/*
 * Builds in code a vertical list of five patrol points and marks the one matching the content
 * fragment's current index. showPoints runs when the view is created and again each time the
 * fragment is shown, because a hidden fragment is not rebuilt when the content page moves on.
 */
package com.sellenex.lfgj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;

/**
 * 巡查地图：没有地图，按顺序列出五个巡查点（1单元…5单元），内容页正翻到的那个标绿
 */
public class ProwledMapFragment extends Fragment {

    private LinearLayout points;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        points = new LinearLayout(getActivity());
        points.setOrientation(LinearLayout.VERTICAL);
        showPoints();
        return points;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showPoints();
        }
    }

    private void showPoints() {
        int current = 1;
        // Scans every fragment in the same manager, and null entries fail instanceof. If several
        // ProwleContentFragment instances exist the last one wins; if none exists, current stays
        // 1.
        for (Fragment f : getFragmentManager().getFragments()) {
            if (f instanceof ProwleContentFragment) {
                current = ((ProwleContentFragment) f).i;
            }
        }
        points.removeAllViews();
        // The list is cleared first, so repeated calls replace the rows instead of adding to them.
        for (int i = 1; i <= 5; i++) {
            TextView point = (TextView) View.inflate(getActivity(), R.layout.item_system, null);
            // With current 3, only the third row gets the in-progress suffix and the green colour.
            // If current falls outside 1 to 5, no row is marked.
            point.setText("巡查点" + i + "：" + i + "单元" + (i == current ? "（正在巡查）" : ""));
            point.setTextColor(ContextCompat.getColor(getActivity(), i == current ? R.color.patrol_green : R.color.text_main));
            points.addView(point);
        }
    }
}
