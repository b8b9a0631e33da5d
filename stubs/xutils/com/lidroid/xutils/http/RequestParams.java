// Stand-in for lidroid xUtils' RequestParams: the POST body fields and file parts of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	final List<String[]> fields = new ArrayList<String[]>();
	final List<Object[]> files = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		fields.add(new String[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, File file) {
		files.add(new Object[] { name, file });
	}
}
