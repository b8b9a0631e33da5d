/*
 * Lazily builds and caches one HttpUtils, one BitmapUtils and one BitmapDisplayConfig for the
 * process. Each getter is synchronized on the class, so concurrent first calls still create a
 * single instance, and later calls return it with the settings applied at creation. The two bitmap
 * getters read AppcationHome.getContext(), which must be available on their first call.
 */
package com.sellenex.lfgj.httptools;

import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.cache.MD5FileNameGenerator;

public class SingleInstanceUtils {

	private static HttpUtils httpUtils = null;
	private static BitmapUtils bitmapUtils = null;
	private static BitmapDisplayConfig bitmapDisplayConfig = null;

	/**
	 * 描述：采用单例模式(延迟加载)
	 */
	private SingleInstanceUtils() {}

	/**
	 * 描述：获取联网工具
	 * @return 已配置的联网工具
	 */
	public static synchronized HttpUtils getHttpUtilsInstance() {
		if(httpUtils==null){
			httpUtils = new HttpUtils();
			// At most 10 requests run at once; text replies are decoded as UTF-8.
			httpUtils.configRequestThreadPoolSize(10);
			httpUtils.configResponseTextCharset("utf-8");
		}
		return httpUtils;
	}

	/**
	 * 描述：获取图片工具
	 * @return 已配置的图片加载工具
	 */
	public static synchronized BitmapUtils getBitmapUtilsInstance() {
		if(bitmapUtils==null){
			// The disk cache in SDCardUtils.IMAGE_DIR gets 1024 * 1024 * 80 = 83,886,080 bytes;
			// the expiry below is 360 × 86,400,000 ms = 31,104,000,000 ms.
			bitmapUtils = new BitmapUtils(AppcationHome.getContext(), SDCardUtils.IMAGE_DIR, 0, 1024 * 1024 * 80);
			//读取超时4秒
			bitmapUtils.configDefaultReadTimeout(4000);
			//启用磁盘缓存
			bitmapUtils.configDiskCacheEnabled(true);
			//缓存有效期360天
			bitmapUtils.configDefaultCacheExpiry(31104000000L);
			//利用URL的MD5生成缓存文件名
			bitmapUtils.configDiskCacheFileNameGenerator(new MD5FileNameGenerator());
		}
		return bitmapUtils;
	}


	/**
	 * 描述：获取图片显示配置
	 * @return 已配置的图片配置工具
	 */
	public static synchronized BitmapDisplayConfig getBitmapDisplayConfigInstance() {
		if(bitmapDisplayConfig==null){
			bitmapDisplayConfig = new BitmapDisplayConfig();
			// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves the
			// memory used by each decoded bitmap.
			bitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
			// The screen size read on the first call is kept for the rest of the process.
			bitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(AppcationHome.getContext()));
		}
		return bitmapDisplayConfig;
	}

}
