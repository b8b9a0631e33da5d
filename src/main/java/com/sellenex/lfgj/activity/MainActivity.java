package com.sellenex.lfgj.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.tts.client.SpeechSynthesizer;
import com.sellenex.lfgj.R;
import com.sellenex.lfgj.fragment.WorkFragment;

/**
 * 主界面：底部标签切换首页、工单、我的；各标签的界面一开始就建好（工单界面在后台听新工单、报位置），切换只是显示和隐藏
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static MainActivity instance;
	public static boolean isForeground;
	public static ImageView ivRbRedotD;
	// 新工单播报
	public static SpeechSynthesizer mSpeechSynthesizer;
	public LinearLayout main_lil;
	private int[] tabs = {R.id.mian_lil1, R.id.mian_lil2, R.id.mian_lil3};
	// 与 tabs 一一对应，null 表示该标签还没有界面
	private Fragment[] fragments = {null, new WorkFragment(), null};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		mSpeechSynthesizer.setContext(this);
		main_lil = (LinearLayout) findViewById(R.id.main_lil);
		ivRbRedotD = (ImageView) findViewById(R.id.main_iv_redot);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setOnClickListener(this);
			if (fragments[i] != null) {
				ft.add(R.id.main_content, fragments[i]);
			}
		}
		ft.commit();
		selFragment(R.id.mian_lil1);
	}

	@Override
	public void onClick(View v) {
		selFragment(v.getId());
	}

	public void selFragment(int id) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setSelected(tabs[i] == id);
			if (fragments[i] != null) {
				if (tabs[i] == id) {
					ft.show(fragments[i]);
				} else {
					ft.hide(fragments[i]);
				}
			}
		}
		ft.commit();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
}
