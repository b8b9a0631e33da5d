/*
 * Shows a property screen with a header whose back arrow finishes it and a search button. onCreate
 * binds the panels and header before setheader runs, and registers this activity as the button's
 * click listener.
 */
package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

public class HouseActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout header;

    Button btnSearch;

    RelativeLayout lilInformation;

    RelativeLayout lilChaxun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_main);
        header = (RelativeLayout) findViewById(R.id.house_main_header);
        btnSearch = (Button) findViewById(R.id.house_main_search);
        btnSearch.setOnClickListener(this);
        lilInformation = (RelativeLayout) findViewById(R.id.house_main_information);
        lilChaxun = (RelativeLayout) findViewById(R.id.house_main_chaxun);
        setheader();
    }

    /**
     * 设置头布局
     */
    public void setheader() {
        setMiddleTextview(header, "房产信息");
        setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        }, true);
    }

    @Override
    public void onClick(View arg0) {
        // Only the search button is registered, and the id check keeps any other view out; the
        // switch is one-way, showing the information panel and hiding the query panel with nothing
        // here to undo it.
        if (arg0.getId() == R.id.house_main_search) {
            lilInformation.setVisibility(View.VISIBLE);
            lilChaxun.setVisibility(View.GONE);
        }

    }
}
