/*
 * Settings screen with three on/off switches stored as booleans in shared preferences under
 * cankaimen, canshengyin and canzhendong, each defaulting to true. init reads the three values and
 * shows ico41h for on and ico41 for off. Each tap re-reads the stored value, writes its inverse
 * and swaps the icon to match.
 */
package com.sellenex.lfgj.lingling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharedPreUtils;

public class ZhinengshebeiSettingActivity extends Activity implements View.OnClickListener {


    private ImageView back;
    private ImageView img1;
    /**
     * Loaded from preferences in init and reloaded on each tap; the toggle logic reads preferences
     * rather than relying on these fields.
     */
    private boolean mCankaimen;
    private ImageView img3;
    private ImageView mImg2;
    private boolean mCanshengyin;
    private boolean mCanzhendong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhinengshebeisetting_activity);
        init();
        setListener();
    }

    private void setListener() {
        back.setOnClickListener(this);
        img1.setOnClickListener(this);
        img3.setOnClickListener(this);
        mImg2.setOnClickListener(this);
    }

    private void init() {
        // The default of true means a switch that has never been set is shown and treated as on.
        mCankaimen = SharedPreUtils.getBoolean("cankaimen", true, this);
        mCanshengyin = SharedPreUtils.getBoolean("canshengyin", true, this);
        mCanzhendong = SharedPreUtils.getBoolean("canzhendong", true, this);
        back = (ImageView) findViewById(R.id.back);
        img1 = (ImageView) findViewById(R.id.img1);
        mImg2 = (ImageView) findViewById(R.id.img2);
        if (mCankaimen) {
            img1.setImageResource(R.drawable.ico41h);
        } else {
            img1.setImageResource(R.drawable.ico41);
        }
        img3 = (ImageView) findViewById(R.id.img3);
        if (mCanshengyin) {
            img3.setImageResource(R.drawable.ico41h);
        } else {
            img3.setImageResource(R.drawable.ico41);
        }
        if (mCanzhendong) {
            mImg2.setImageResource(R.drawable.ico41h);
        } else {
            mImg2.setImageResource(R.drawable.ico41);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img1:
                // The stored value decides the toggle; for example, stored true writes false and
                // shows ico41, and the next tap reads false, writes true and shows ico41h.
                mCankaimen = SharedPreUtils.getBoolean("cankaimen", true, this);
                if (mCankaimen) {
                    SharedPreUtils.putBoolean("cankaimen", false, this);
                    img1.setImageResource(R.drawable.ico41);
                } else {
                    SharedPreUtils.putBoolean("cankaimen", true, this);
                    img1.setImageResource(R.drawable.ico41h);
                }
                break;
            case R.id.img3:
                mCanshengyin = SharedPreUtils.getBoolean("canshengyin", true, this);
                if (mCanshengyin) {
                    SharedPreUtils.putBoolean("canshengyin", false, this);
                    img3.setImageResource(R.drawable.ico41);
                } else {
                    SharedPreUtils.putBoolean("canshengyin", true, this);
                    img3.setImageResource(R.drawable.ico41h);
                }
                break;
            // img2 controls canzhendong, while img3 controls canshengyin, so the view ids do not
            // follow the order of the keys.
            case R.id.img2:
                mCanzhendong = SharedPreUtils.getBoolean("canzhendong", true, this);
                if (mCanzhendong) {
                    SharedPreUtils.putBoolean("canzhendong", false, this);
                    mImg2.setImageResource(R.drawable.ico41);
                } else {
                    SharedPreUtils.putBoolean("canzhendong", true, this);
                    mImg2.setImageResource(R.drawable.ico41h);
                }
                break;
        }
    }
}
