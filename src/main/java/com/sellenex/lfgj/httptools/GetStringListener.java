/*
 * Callback pair for a text reply: either the raw string or an HttpException with its message.
 */
package com.sellenex.lfgj.httptools;

import com.lidroid.xutils.exception.HttpException;

public interface GetStringListener {
	
	void onSuccessed(String result);
	
	void onFailed(HttpException error, String msg);
}
