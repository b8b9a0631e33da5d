/*
 * Sends a POST request through the shared HttpUtils as soon as either constructor runs, and
 * delivers the text reply to a GetJsonListener as an org.json JSONObject. Each map entry becomes a
 * body parameter. Network failures go straight to onFailed, and a reply that JSONObject cannot
 * parse is wrapped in an HttpException and also sent to onFailed. The first constructor screens
 * the reply with isGoodJson first and substitutes a fixed object when Gson rejects the text. The
 * running request is kept so that getHttpHandler can return it.
 */
package com.sellenex.lfgj.httptools;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：发送POST请求，并将返回的字符串解析为JSON对象
 */
public class GetJSONObjectPostUtil {

	/**
	 * Holds whatever send returned; it is set inside the constructor, so it is available once
	 * construction finishes.
	 */
	private HttpHandler<String> handler;

	/**
	 * 描述：无文件参数
	 *
	 * @param url      请求地址
	 * @param map      参数
	 * @param listener 回调函数
	 */
	public GetJSONObjectPostUtil(final String url, final HashMap<String, String> map, final GetJsonListener listener) {
		// Parameters follow HashMap iteration order; a null map throws NullPointerException at
		// entrySet.
		RequestParams params = new RequestParams();
		Set<Map.Entry<String, String>> set = map.entrySet();
		for (Map.Entry<String, String> en : set) {
			params.addBodyParameter(en.getKey(),
					en.getValue());
		}
		// The request starts here, inside the constructor, and the listener is called later from
		// the callback.
		handler = SingleInstanceUtils.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onFailed(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					Log.v("TAG", "当前获取字符串"+result.result);
					// Text that Gson cannot parse is not reported as a failure: onSuccessed
					// receives a fixed object whose state is 0 and whose return_data holds an
					// error message, so callers must check state.
					if(!isGoodJson(result.result)){
						String errorJson = "{\"state\":0,\"data_ver\":0,\"ico\":\"success\",\"return_data\":\"网络错误！\"}";
						try {
							JSONObject jsonObject1 = new JSONObject(errorJson);
							listener.onSuccessed(jsonObject1);
						} catch (JSONException e) {
							// If the fallback text fails to parse, the exception is only printed
							// and neither callback fires.
							e.printStackTrace();
						}
					}else{
						// Gson also accepts arrays and bare values, which JSONObject rejects. That
						// JSONException is reported through onFailed.
						JSONObject jsonObject = new JSONObject(result.result);
						listener.onSuccessed(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Wraps the parse error so that callers handle it through the same onFailed
					// signature as network errors, with the message passed in both arguments.
					listener.onFailed(new HttpException(e.getMessage(), e), e.getMessage());
				}
			}
		});
	}

	/**
	 * A syntax check only: returns true when JsonParser.parse succeeds, and on JsonParseException
	 * prints the text and returns false.
	 */
	public static boolean isGoodJson(String json) {
		try {
			new JsonParser().parse(json);
			return true;
		} catch (JsonParseException e) {
			System.out.println("bad json: " + json);
			return false;
		}
	}

	/**
	 * 描述：带文件列表参数的重载（文件列表不会加入请求）
	 *
	 * @param url      请求地址
	 * @param map      参数
	 * @param l        文件列表（未使用）
	 * @param listener 回调函数
	 */
	public GetJSONObjectPostUtil(final String url, final HashMap<String, String> map, final List<String[]> l, final GetJsonListener listener) {
		// l is never read. This path has no isGoodJson check, so a body that is not a JSON object
		// is reported through onFailed.
		RequestParams params = new RequestParams();
		Set<Map.Entry<String, String>> set = map.entrySet();
		for (Map.Entry<String, String> en : set) {
			params.addBodyParameter(en.getKey(),
					en.getValue());
		}
		handler = SingleInstanceUtils.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				listener.onFailed(error, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					Log.v("TAG", "当前获取字符串"+result.result);
					JSONObject jsonObject = new JSONObject(result.result);
					listener.onSuccessed(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFailed(new HttpException(e.getMessage(), e), e.getMessage());
				}
			}
		});
	}

	/**
	 * 描述：取出请求任务
	 *
	 * @return 请求任务
	 */
	public HttpHandler<String> getHttpHandler() {
		// Returns the task that send returned in the constructor.
		return handler;
	}

}
