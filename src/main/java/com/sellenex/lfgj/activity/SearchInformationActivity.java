/*
 * Presents a menu of six query entries (client, contract, property, vehicle, charge and service)
 * and opens the matching screen for each tap. onCreate binds each entry and points all of them at
 * this activity's onClick, which switches on the view id. The header gets a title and a left image
 * that closes the menu.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellenex.lfgj.R;

/**
 * 移动查询页面
 */
public class SearchInformationActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout lilkehu, lilhetong, lilfangchan, lilcheliang, lilshoufei, lilfuwu;
    RelativeLayout header;
    /**
     * Reused for every launch. It only names the target screen and carries no extras.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_information);
        header = (RelativeLayout) findViewById(R.id.search_information_header);
        lilkehu = (LinearLayout) findViewById(R.id.search_information_kehu);
        lilhetong = (LinearLayout) findViewById(R.id.search_information_hetong);
        lilfangchan = (LinearLayout) findViewById(R.id.search_information_fangchan);
        lilcheliang = (LinearLayout) findViewById(R.id.search_information_cheliang);
        lilshoufei = (LinearLayout) findViewById(R.id.search_information_shoufei);
        lilfuwu = (LinearLayout) findViewById(R.id.search_information_fuwu);
        lilkehu.setOnClickListener(this);
        lilhetong.setOnClickListener(this);
        lilfangchan.setOnClickListener(this);
        lilcheliang.setOnClickListener(this);
        lilshoufei.setOnClickListener(this);
        lilfuwu.setOnClickListener(this);
        setheader();

    }

    @Override
    public void onClick(View v) {
        // Each case starts the new screen without finishing this one, so going back from it
        // returns to this menu.
        switch (v.getId()) {
            case R.id.search_information_kehu:// 客户信息
                intent = new Intent(this, ClientActivity.class);
                startActivity(intent);
                break;
            case R.id.search_information_hetong:// 合同信息

                intent = new Intent(this, ContractActivity.class);
                startActivity(intent);
                break;
            case R.id.search_information_fangchan:// 房产信息
                intent = new Intent(this, HouseActivity.class);
                startActivity(intent);
                break;
            case R.id.search_information_cheliang: // 车辆信息
                intent = new Intent(this, CarActivity.class);
                startActivity(intent);
                break;
            case R.id.search_information_shoufei:// 收费信息
                intent = new Intent(this, ChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.search_information_fuwu:// 服务查询
                intent = new Intent(this, ServiceActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * header
     */
    public void setheader() {
        setMiddleTextview(header, "移动查询");
        // The header uses setLeftImageView with its own image, and the listener finishes this
        // activity explicitly through the outer reference.
        setLeftImageView(header, R.drawable.mlgj_1x59, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchInformationActivity.this.finish();
            }
        }, true);
    }

}
