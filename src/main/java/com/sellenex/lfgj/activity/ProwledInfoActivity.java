/*
 * A patrol detail screen with two actions: start opens PatrolActivity on top of it, and finish
 * shows a short notice and closes the screen.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;

public class ProwledInfoActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView tvStartProwled,tvFinishProwled;
    private RelativeLayout header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prowled_info);
        initView();
        setheader();

    }

    private void initView() {
        header= (RelativeLayout) findViewById(R.id.title_bar);
        // Both actions are wired to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.tv_start_prowled).setOnClickListener(this);
        findViewById(R.id.tv_finish_prowled).setOnClickListener(this);

    }
    private void setheader() {
        setLeftImageView1(header,R.drawable.left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },true);
        setMiddleTextview(header,"巡查详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_start_prowled:
                // This screen stays in the back stack, so returning from the patrol screen lands
                // here again.
                startActivity(new Intent(this,PatrolActivity.class));
                break;
            case R.id.tv_finish_prowled:
                // The message is shown with the application context so it outlives this screen.
                Toast.makeText(getApplicationContext(),"已无效",Toast.LENGTH_SHORT).show();
                // Closing right after the toast is why the application context is used for it.
                finish();
                break;
        }
    }
}
