/*
 * Passes everything straight to the matching GetJSONObjectPostFile constructor, which sends the
 * upload at once, and keeps only that request's handler for getHttpHandler.
 */
package com.sellenex.lfgj.httptools;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：上传语音、图片、视频和视频封面，与GetJSONObjectPostFile的同名构造相同
 */
public class GetJSONObjectPostFile3 {

	private HttpHandler<String> handler;

	public GetJSONObjectPostFile3(String url, HashMap<String, String> map, List<File> voices, List<File> images,
			List<File> videos, String video_path, GetJsonListener listener) {
		handler = new GetJSONObjectPostFile(url, map, voices, images, videos, video_path, listener).getHttpHandler();
	}

	public HttpHandler<String> getHttpHandler() {
		return handler;
	}

}
