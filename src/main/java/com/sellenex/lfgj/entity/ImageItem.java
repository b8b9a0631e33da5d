/*
 * A Serializable wrapper around one image path, so it can be carried in an Intent or Bundle; the
 * path is fixed at construction.
 */
package com.sellenex.lfgj.entity;

import java.io.Serializable;

/**
 * 相册里选中的一张图片：sourcePath 为图片文件的路径
 */
public class ImageItem implements Serializable {
	private String sourcePath;

	public ImageItem(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getSourcePath() {
		return sourcePath;
	}
}
