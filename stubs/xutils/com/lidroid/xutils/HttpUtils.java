// Stand-in for lidroid xUtils' HttpUtils: real form/multipart POST over HttpURLConnection on a
// fixed thread pool; callbacks arrive on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private ExecutorService executor = newPool(3);
	private String charset = "UTF-8";

	public void configRequestThreadPoolSize(int size) {
		executor.shutdown();
		executor = newPool(size);
	}

	public void configResponseTextCharset(String charset) {
		this.charset = charset;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method.name(), url, params, callBack, charset);
		executor.execute(handler);
		return handler;
	}

	private static ExecutorService newPool(int size) {
		return Executors.newFixedThreadPool(size, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "xutils-http");
				t.setDaemon(true);
				return t;
			}
		});
	}
}
