// Stand-in for NetEase NIM uikit's NimUIKit: remembers the logged-in IM account.
package com.netease.nim.uikit;

public class NimUIKit {

	private static String account;

	public static void setAccount(String account) {
		NimUIKit.account = account;
	}

	public static String getAccount() {
		return account;
	}
}
