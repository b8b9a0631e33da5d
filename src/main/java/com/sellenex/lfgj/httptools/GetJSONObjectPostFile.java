/*
 * Each constructor builds RequestParams from the string map, adds its files as multipart parts and
 * immediately sends a POST through the shared HttpUtils instance, and the outcome reaches the
 * listener in the callback. Replies that GetJSONObjectPostUtil.isGoodJson rejects are replaced
 * with a fixed JSON object whose state is 0, so the listener gets the same shape either way. The
 * request handle is kept and returned by getHttpHandler.
 */
package com.sellenex.lfgj.httptools;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：以multipart方式上传文件和参数，并将返回的字符串解析为JSON对象
 */
public class GetJSONObjectPostFile {

	private HttpHandler<String> handler;

	/**
	 * 描述：上传单个文件（头像），文件字段名 file
	 */
	public GetJSONObjectPostFile(String url, HashMap<String, String> map, String filepath, GetJsonListener listener) {
		RequestParams params = fields(map);
		if (!TextUtils.isEmpty(filepath)) {
			// A null or empty path skips the file part, so only the text fields are sent.
			params.addBodyParameter("file", new File(filepath));
		}
		send(url, params, listener);
	}

	/**
	 * 描述：上传语音、图片、视频和视频封面（报修）
	 */
	public GetJSONObjectPostFile(String url, HashMap<String, String> map, List<File> voices, List<File> images,
			List<File> videos, String video_path, GetJsonListener listener) {
		RequestParams params = fields(map);
		// Each file in a list becomes another part under the same field name.
		addFiles(params, "voice[]", voices);
		addFiles(params, "image[]", images);
		addFiles(params, "video[]", videos);
		if (!TextUtils.isEmpty(video_path)) {
			params.addBodyParameter("video_img", new File(video_path));
		}
		send(url, params, listener);
	}

	/**
	 * 描述：上传图片列表（回复反馈）
	 */
	public GetJSONObjectPostFile(String url, HashMap<String, String> map, List<File> images, GetJsonListener listener) {
		RequestParams params = fields(map);
		addFiles(params, "image[]", images);
		send(url, params, listener);
	}

	/**
	 * 描述：上传一个文件和图片列表
	 */
	public GetJSONObjectPostFile(String url, HashMap<String, String> map, String code_path, List<File> images,
			GetJsonListener listener) {
		RequestParams params = fields(map);
		if (!TextUtils.isEmpty(code_path)) {
			params.addBodyParameter("code", new File(code_path));
		}
		addFiles(params, "image[]", images);
		send(url, params, listener);
	}

	private static RequestParams fields(HashMap<String, String> map) {
		RequestParams params = new RequestParams();
		// map must be non-null; each entry becomes one text part under its key.
		for (Map.Entry<String, String> en : map.entrySet()) {
			params.addBodyParameter(en.getKey(), en.getValue());
		}
		return params;
	}

	private static void addFiles(RequestParams params, String name, List<File> files) {
		// A null list adds nothing, and null entries inside a list are skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f != null) {
				params.addBodyParameter(name, f);
			}
		}
	}

	private void send(String url, RequestParams params, final GetJsonListener listener) {
		// send starts the request at once, so handler is already set when the constructor returns.
		handler = SingleInstanceUtils.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onFailed(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					Log.v("TAG", "当前获取字符串" + result.result);
					if (!GetJSONObjectPostUtil.isGoodJson(result.result)) {
						// The fallback keeps the usual keys, so a listener reading state sees 0
						// for a malformed reply.
						listener.onSuccessed(new JSONObject("{\"state\":0,\"data_ver\":0,\"ico\":\"success\",\"return_data\":\"网络错误！\"}"));
					} else {
						listener.onSuccessed(new JSONObject(result.result));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 描述：取出请求任务
	 */
	public HttpHandler<String> getHttpHandler() {
		return handler;
	}

}
