/*
 * Holds app-wide constants as static fields; the server address comes from a string resource
 * through AppcationHome.getContext(), which must be ready before Command is first used.
 */
package com.sellenex.lfgj.constant;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.httptools.AppcationHome;
import com.sellenex.lfgj.httptools.SDCardUtils;

public class Command {
	// 服务器地址，取自 res/values/config.xml
	public static String TextUrl = AppcationHome.getContext().getString(R.string.server_url);
	public static String app_id = "mlgj_android";
	public static String app_secret = "mlgj_android_secret";
	public static String DBNAME = "mlgj.db";
	public static String IMAGE_DIR = SDCardUtils.IMAGE_DIR;
}
