// Stand-in for NetEase NIM uikit's UI: the kit's base activity, which puts its fragments in their containers.
package com.netease.nim.uikit.common.activity;

import android.support.v4.app.FragmentActivity;

import com.netease.nim.uikit.common.fragment.TFragment;

public abstract class UI extends FragmentActivity {

	protected TFragment addFragment(TFragment fragment) {
		getSupportFragmentManager().beginTransaction().add(fragment.getContainerId(), fragment).commitAllowingStateLoss();
		return fragment;
	}
}
