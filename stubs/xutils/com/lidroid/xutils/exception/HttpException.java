// Stand-in for lidroid xUtils' HttpException: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
