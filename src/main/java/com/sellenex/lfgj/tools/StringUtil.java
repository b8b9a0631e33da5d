/*
 * Checks phone numbers by passing straight through to Encrypt.checkPhoneNum.
 */
package com.sellenex.lfgj.tools;

import com.sellenex.lfgj.Utils.Encrypt;

/**
 * 字符串校验
 */
public class StringUtil {

	/** 手机号：1 开头的 11 位数字 */
	public static boolean checkPhoneNum(String phone) {
		return Encrypt.checkPhoneNum(phone);
	}
}
