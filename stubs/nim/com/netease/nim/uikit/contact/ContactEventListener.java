// Stand-in for NetEase NIM uikit's ContactEventListener: what a tap on a contact does.
package com.netease.nim.uikit.contact;

import android.content.Context;

public interface ContactEventListener {

	void onItemClick(Context context, String account);
}
