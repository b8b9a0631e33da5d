/*
 * Creates the four tab fragments once, reusing any that were restored under the tags tab0..tab3
 * after the activity is recreated, and then shows the first tab. selFragment keeps each button's
 * selected state and each fragment's visibility in step by walking tabs and fragments together.
 * Static fields expose the live instance, a foreground flag, the red-dot view and the speech
 * synthesizer to other code.
 */
package com.sellenex.lfgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.tts.client.SpeechSynthesizer;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.fragment.HomeFragment;
import com.sellenex.lfgj.fragment.MeFragment;
import com.sellenex.lfgj.fragment.ProwledFragment;
import com.sellenex.lfgj.fragment.WorkFragment;
import com.sellenex.lfgj.fragment.WorkerFragment;

/**
 * 主界面：底部标签切换首页、工单、巡查、我的，消息打开业主通讯录（ContactsActivity）；各标签的界面一开始就建好（工单界面在后台听新工单、报位置），切换只是显示和隐藏。
 * 首页按登录时存的角色分：管理员（admin）看 HomeFragment，维修工（normal）看 WorkerFragment
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static MainActivity instance;
	public static boolean isForeground;
	public static ImageView ivRbRedotD;
	// 新工单播报
	public static SpeechSynthesizer mSpeechSynthesizer;
	public LinearLayout main_lil;
	/**
	 * Positions are tab slots, not id order: mian_lil4 comes before mian_lil3, and fragments[i]
	 * belongs to tabs[i].
	 */
	private int[] tabs = {R.id.mian_lil1, R.id.mian_lil2, R.id.mian_lil4, R.id.mian_lil3};
	// 与 tabs 一一对应
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		mSpeechSynthesizer.setContext(this);
		main_lil = (LinearLayout) findViewById(R.id.main_lil);
		ivRbRedotD = (ImageView) findViewById(R.id.main_iv_redot);
		// Any role other than exactly admin, including a missing role, gets WorkerFragment.
		boolean admin = "admin".equals(new SharePreferenceUtil(this).getString("role", ""));
		fragments = new Fragment[] {admin ? new HomeFragment() : new WorkerFragment(), new WorkFragment(), new ProwledFragment(), new MeFragment()};
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setOnClickListener(this);
			// After recreation, the fragments the system restored are found by tag and reused, so
			// no second copy is added on top of them.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			} else {
				ft.add(R.id.main_content, fragments[i], "tab" + i);
			}
		}
		ft.commit();
		findViewById(R.id.mian_lil5).setOnClickListener(this);
		selFragment(R.id.mian_lil1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mian_lil5) {
			startActivity(new Intent(this, ContactsActivity.class));
		} else {
			selFragment(v.getId());
		}
	}

	public void selFragment(int id) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// An id that is not in tabs hides every fragment and deselects every button.
			findViewById(tabs[i]).setSelected(tabs[i] == id);
			if (tabs[i] == id) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 首页的开门、扫码（请求码 1）回来后仍回到首页
		if (requestCode == 1) {
			selFragment(R.id.mian_lil1);
		}
	}

	@Override
	protected void onResume() {
		// Set on resume and cleared on pause, so other classes can check whether this screen is
		// visible.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
