/*
 * Sets up shared services when the app process starts: a location client, the image loader, the
 * NIM SDK and two runtime broadcast receivers. It also keeps a static reference to itself for code
 * without a Context, and a list of activities that exit finishes all at once. addActivity and
 * removeActivity must be paired, or finished activities stay listed.
 */
package com.sellenex.lfgj.httptools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.baidu.location.LocationClient;
import com.netease.nimlib.sdk.NIMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellenex.lfgj.receiver.CacheMessage;
import com.sellenex.lfgj.receiver.MyMessageReceiver;

import java.util.Collections;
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
		client = new LocationClient(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		NIMClient.init(this);
		// 工单页切换和报事缓存结果的应用内广播
		registerReceiver(new MyMessageReceiver(), new IntentFilter(MyMessageReceiver.ACTION));
		registerReceiver(new CacheMessage(), new IntentFilter(CacheMessage.ACTION));
	}

	// 清单里的接收器（推送）可能在 onCreate 之前创建，它的字段就要用到本实例
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	public static AppcationHome getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public void addActivity(Context activity) {
		// The cast throws ClassCastException if a Context that is not an Activity is passed.
		activityList.add((Activity) activity);
	}

	// 界面销毁时移出登记
	public void removeActivity(Context activity) {
		// removeAll drops every occurrence, so an activity added twice is fully removed.
		activityList.removeAll(Collections.singleton(activity));
	}

	// 关闭已登记的界面
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the references right away instead of waiting for each finishing activity
		// to remove itself.
		activityList.clear();
	}
}
