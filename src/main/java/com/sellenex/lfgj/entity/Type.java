/*
 * Holds one attachment while it is assembled: a type code string, an image or cover path, a media
 * path, a voice duration, the local File and a decoded Bitmap. Nothing checks that the fields fit
 * the type, so callers set only the ones that apply.
 */
package com.sellenex.lfgj.entity;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 工单的一项附件：type "1" 图片，"2" 视频，"3" 语音
 */
public class Type {
	private String type;
	private String filepath;// 图片地址，视频时为封面
	private String path;// 视频、语音地址
	private String time;// 语音秒数
	private File file;
	/**
	 * Holds a decoded image in memory, so every instance kept around also keeps its bitmap alive.
	 */
	private Bitmap bm;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}
}
