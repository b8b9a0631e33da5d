// Stand-in for lidroid xUtils' ResponseInfo: carries the response body in the public field result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
