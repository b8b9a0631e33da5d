// Stand-in for NetEase NIM uikit's TFragment: a support Fragment that knows the container it goes in.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public class TFragment extends Fragment {

	private int containerId;

	public void setContainerId(int containerId) {
		this.containerId = containerId;
	}

	public int getContainerId() {
		return containerId;
	}
}
