/*
 * Holds the current account in a static field that only this setter writes; logout sets it to
 * null.
 */
package com.sellenex.lfgj.yunxin;

/**
 * 云信当前账号
 */
public class DemoCache {
	private static String account;

	public static void setAccount(String account) {
		DemoCache.account = account;
	}
}
