/*
 * Logs out of the messaging account by blanking the saved token and clearing the account held by
 * NimUIKit and DemoCache; the saved account name stays.
 */
package com.sellenex.lfgj.yunxin.helper;

import com.netease.nim.uikit.NimUIKit;
import com.sellenex.lfgj.yunxin.DemoCache;
import com.sellenex.lfgj.yunxin.Preferences;

/**
 * 退出云信账号
 */
public class LogoutHelper {
	public static void logout() {
		Preferences.saveUserToken("");
		NimUIKit.setAccount(null);
		DemoCache.setAccount(null);
	}
}
