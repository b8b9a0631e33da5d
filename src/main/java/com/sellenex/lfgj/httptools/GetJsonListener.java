/*
 * Callback pair used to deliver either a parsed JSONObject or an HttpException with its message.
 */
package com.sellenex.lfgj.httptools;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

/**
 * 描述：返回JSON对象
 */
public interface GetJsonListener {

	void onSuccessed(JSONObject jsonObject);

	void onFailed(HttpException error, String msg);

}
