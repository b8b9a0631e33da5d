/*
 * Fills in the common parameters for server requests. setMap adds the app credentials, the m/f/a
 * route and an access_token equal to the MD5 of m+f+a+app_secret. AddMap adds the user id and
 * session key on top of that. SaveToken builds a get_save_token request, and GetSaveToken sends it
 * through Futil.xutils with the caller's handler and what code.
 */
package com.sellenex.lfgj.Utils;

import android.os.Handler;

import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * 请求参数、令牌与加密
 */
public class Encrypt {
	public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Computed once when the class loads, so it keeps that day's date for as long as the process
	 * lives.
	 */
	public static String timestr = formatter.format(new Date());

	public static String getString(String m, String f, String a) {
		return MD5(m + f + a + Command.app_secret);
	}

	public static void setMap(HashMap<String, String> map, String m, String f, String a) {
		map.put("app_id", Command.app_id);
		map.put("app_secret", Command.app_secret);
		map.put("m", m);
		map.put("f", f);
		map.put("a", a);
		map.put("access_token", getString(m, f, a));
	}

	public static void AddMap(HashMap<String, String> map, String m, String f, String a,
			String user_id, String session_key) {
		setMap(map, m, f, a);
		map.put("user_id", user_id);
		map.put("session_key", session_key);
	}

	public static void SaveToken(HashMap<String, String> map, String save_id) {
		setMap(map, "mlgj_api", "app_config", "get_save_token");
		map.put("save_id", save_id);
	}

	public static void GetSaveToken(String save_id, Handler handler, int what) {
		HashMap<String, String> map = new HashMap<String, String>();
		SaveToken(map, save_id);
		Futil.xutils(Command.TextUrl, map, handler, what);
	}

	public static String getSaveString() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0..255 and formatting with %02x gives two lowercase hex digits per
				// byte, so the 16-byte digest becomes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean checkPhoneNum(String phone) {
		// Accepts exactly 11 digits where the first is 1 and the second is 3-9, e.g. 13800000000;
		// null returns false.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}
}
