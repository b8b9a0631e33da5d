/*
 * Patrol screen that switches between two fragments in one container, a content view and a map
 * view, through two header tabs. On creation it looks up fragments already attached under their
 * tags, so a recreated activity reuses them, and then shows the content tab. Tab taps recolour the
 * tab labels and call showFragment, which hides both fragments and then shows or adds only the
 * requested one. The header's right icon opens VisitorWalkActivity for result 2. Results for
 * requests 101 and 102 are passed on to the content fragment.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.fragment.ProwleContentFragment;
import com.sellenex.lfgj.fragment.ProwledMapFragment;

public class PatrolActivity extends BaseActivity2 implements View.OnClickListener {

    public RelativeLayout header;
    private ProwleContentFragment fragment1;
    private ProwledMapFragment fragment2;
    private FragmentManager manager;

    private int i = 1;
    public RelativeLayout rel1, rel2, lil1;
    LinearLayout lil2, lil3;
    LinearLayout lil2renwu, lil2danyuan, lil2neirong, lil2beizhu;
    LinearLayout lil3renwu, lil3danyuan, lil3neirong, lil3beizhu;
    LinearLayout lilshow;
    TextView rel1tv1, rel1tv2, rel2tv1, rel2tv2;

    /**
     * Shared field reused for each activity launched from this screen.
     */
    Intent intent;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patrol_main);
        manager = getSupportFragmentManager();
        // The tags match the ones used in showFragment, so fragments restored after recreation are
        // found again rather than added twice.
        fragment1 = (ProwleContentFragment) manager.findFragmentByTag("prowled_content");
        fragment2 = (ProwledMapFragment) manager.findFragmentByTag("prowled_map");

        header = (RelativeLayout) findViewById(R.id.patrol_main_header);
        setupview();
        // Shows the content fragment, creating it if the lookup above found none.
        showFragment(1);
        setheader();

    }

    public void setupview() {
        rel1 = (RelativeLayout) findViewById(R.id.patrol_main_rel1);
        rel1.setOnClickListener(this);

        rel2 = (RelativeLayout) findViewById(R.id.patrol_main_rel2);
        rel2.setOnClickListener(this);

        // Hidden right away, at the end of setupview.
        lil1 = (RelativeLayout) findViewById(R.id.patrol_main_lil2);
        lil2 = (LinearLayout) findViewById(R.id.patrol_main_lil3);
        lil3 = (LinearLayout) findViewById(R.id.patrol_main_lil4);

        lilshow = (LinearLayout) findViewById(R.id.patrol_main_show);

        rel1tv1 = (TextView) findViewById(R.id.patrol_main_rel1_tv1);
        rel1tv2 = (TextView) findViewById(R.id.patrol_main_rel1_tv2);

        rel2tv1 = (TextView) findViewById(R.id.patrol_main_rel2_tv1);
        rel2tv2 = (TextView) findViewById(R.id.patrol_main_rel2_tv2);

        lil1.setVisibility(View.GONE);
        // Eight rows get this listener, but onClick has cases only for the lil3 danyuan and
        // neirong rows; taps on the other six match no case and do nothing.
        findViewById(R.id.patrol_main_lil3_renwu).setOnClickListener(this);
        findViewById(R.id.patrol_main_lil3_danyuan).setOnClickListener(this);
        findViewById(R.id.patrol_main_lil3_neirong).setOnClickListener(this);
        findViewById(R.id.patrol_main_lil3_beizhu).setOnClickListener(this);
        findViewById(R.id.patrol_main_lil4_renwu).setOnClickListener(this);
        findViewById(R.id.patrol_main_lil4_danyuan).setOnClickListener(this);
        findViewById(R.id.patrol_main_lil4_neirong).setOnClickListener(this);
        findViewById(R.id.patrol_main_lil4_beizhu).setOnClickListener(this);
    }

    public void setheader() {

        setMiddleTextview(header, "巡查1/5");

        setLeftImageView1(header, R.drawable.left,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                }, true);

        setRightImageView(header, R.drawable.xc_1x03, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent = new Intent(PatrolActivity.this,
                        VisitorWalkActivity.class);
                // If VisitorWalkActivity is already in the task, the activities above it are
                // closed and it is brought to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 2);
            }
        }, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // -1 is Activity.RESULT_OK; only then is the "result" extra read and printed.
                if (resultCode == -1) {
                    Bundle bundle = data.getExtras();
                    System.out.println(bundle.getString("result"));
                }

                break;
            case 101:
            case 102:
                // fragment1 is set by the time results arrive, because onCreate always goes
                // through showFragment(1).
                fragment1.onActivityResult(requestCode, resultCode, data);
                break;
        }
        // The superclass is called for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.patrol_main_rel1:
                // The selected tab gets the green label and a visible indicator, and the other tab
                // turns black with its indicator hidden.
                rel1tv1.setTextColor(Color.parseColor("#6eb92b"));
                rel1tv2.setVisibility(View.VISIBLE);
                rel2tv1.setTextColor(Color.parseColor("#000000"));
                rel2tv2.setVisibility(View.GONE);
                showFragment(1);
                break;
            case R.id.patrol_main_lil3_danyuan:

                intent = new Intent(this, ElementActivity.class);
                startActivity(intent);
                break;
            case R.id.patrol_main_lil3_neirong:

                intent = new Intent(this, ContentActivity.class);
                startActivity(intent);
                break;
            case R.id.patrol_main_rel2:
                rel1tv1.setTextColor(Color.parseColor("#000000"));
                rel1tv2.setVisibility(View.GONE);
                rel2tv1.setTextColor(Color.parseColor("#6eb92b"));
                rel2tv2.setVisibility(View.VISIBLE);
                showFragment(2);
                break;

        }
    }

    /**
     * Hides whichever fragments exist, then shows the requested one or adds it under its tag if it
     * has not been created yet. An index other than 1 or 2 leaves both hidden. All changes go in
     * one transaction, committed once.
     */
    private void showFragment(int index) {
        if (manager != null) {
            FragmentTransaction ft = manager.beginTransaction();
            if (fragment1 != null) {
                Log.i("main", "1");
                ft.hide(fragment1);
            }
            if (fragment2 != null) {
                Log.i("main", "2");
                ft.hide(fragment2);
            }
            switch (index) {
                case 1:
                    if (fragment1 != null) {
                        ft.show(fragment1);
                    } else {
                        fragment1 = new ProwleContentFragment();
                        ft.add(R.id.fl_prowled, fragment1, "prowled_content");
                    }
                    break;
                case 2:
                    if (fragment2 != null) {
                        ft.show(fragment2);
                    } else {
                        fragment2 = new ProwledMapFragment();
                        ft.add(R.id.fl_prowled, fragment2, "prowled_map");
                    }
                    break;
            }
            ft.commit();
        }
    }

}
