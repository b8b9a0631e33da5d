/*
 * Rewrites the local file paths in the list extra as file URIs, then hands the same intent to the
 * pager viewer it extends.
 */
package com.sellenex.lfgj.image;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

/**
 * 全屏看本机图片：list 为图片文件路径，select 为先显示的一张；其余同BigImg3
 */
public class BigImg2 extends BigImg3 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag marks the intent as already rewritten, so a second pass over the same intent
		// does not wrap URIs in URIs again.
		if (!getIntent().getBooleanExtra("uriConverted", false)) {
			ArrayList<String> uris = new ArrayList<String>();
			for (String path : getIntent().getStringArrayListExtra("list")) {
				uris.add(Uri.fromFile(new File(path)).toString());
			}
			getIntent().putStringArrayListExtra("list", uris);
			getIntent().putExtra("uriConverted", true);
		}
		super.onCreate(savedInstanceState);
	}
}
