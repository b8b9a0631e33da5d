/*
 * Keeps the account and token in the "yunxin" shared-preferences file through SharePreferenceUtil.
 */
package com.sellenex.lfgj.yunxin;

import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.httptools.AppcationHome;

/**
 * 云信账号与令牌
 */
public class Preferences {
	private static final String KEY_USER_ACCOUNT = "account";
	private static final String KEY_USER_TOKEN = "token";

	public static void saveUserAccount(String account) {
		getSp().setString(KEY_USER_ACCOUNT, account);
	}

	public static String getUserAccount() {
		// Returns null when no account has been saved.
		return getSp().getString(KEY_USER_ACCOUNT, null);
	}

	public static void saveUserToken(String token) {
		getSp().setString(KEY_USER_TOKEN, token);
	}

	private static SharePreferenceUtil getSp() {
		// Each call builds a new helper over the same file, using the application context from
		// AppcationHome.
		return new SharePreferenceUtil(AppcationHome.getContext(), "yunxin");
	}
}
