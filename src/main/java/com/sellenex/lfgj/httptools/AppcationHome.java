package com.sellenex.lfgj.httptools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.location.LocationClient;
import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class AppcationHome extends Application {
	private static AppcationHome instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	// 共用的定位客户端
	public LocationClient client;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		client = new LocationClient(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		NIMClient.init(this);
	}

	public static AppcationHome getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public void addActivity(Context activity) {
		activityList.add((Activity) activity);
	}

	// 关闭已登记的界面
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
