package com.sellenex.lfgj.banner;

/**
 * Banner数据模型
 * 
 */
public class BannerItem {
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 图片的地址
	 */
	public String imgUrl;
}
