/*
 * Adds the fixed request fields did, dkey and dsecret to a caller's parameter map.
 */
package com.sellenex.lfgj.httptools;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class AddStableParams {
	private static SimpleDateFormat formatter =new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.CHINA);  
    private static String KEY="YOUR_KEY";
	/**
	 *
	 * 加入不变参数 did、dkey、dsecret
	 *
	 */
	public static HashMap<String, String> addStableParams(HashMap<String, String> map) {
		String did = "2";	//应用id
		String dkey = "YOUR_DKEY";
		String dsecret = "YOUR_DSECRET";
		// Writes into the caller's map and returns that same map, so any existing values under
		// these keys are overwritten; a null map throws NullPointerException.
		map.put("did", did);
		map.put("dkey", dkey);
		map.put("dsecret", dsecret);
		return map;
	}
	
}
