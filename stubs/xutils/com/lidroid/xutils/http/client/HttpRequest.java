// Stand-in for lidroid xUtils' HttpRequest: only the HttpMethod enum the app names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
