// Stand-in for lidroid xUtils' MD5FileNameGenerator: disk-cache file name = lower-case hex MD5 of the URL.
package com.lidroid.xutils.cache;

import java.security.MessageDigest;

public class MD5FileNameGenerator {

	public String generate(String key) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
