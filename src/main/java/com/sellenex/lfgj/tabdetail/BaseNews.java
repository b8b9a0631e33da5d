/*
 * Abstract base for an information page holding the host activity, its root view and the unit list
 * it was given; subclasses build the view in initViews and fill it in initData.
 */
package com.sellenex.lfgj.tabdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.sellenex.lfgj.entity.InfoBean;

import java.util.List;

/**
 * 信息中心 信息页面
 */
@SuppressLint("NewApi")
public abstract class BaseNews {

	// 子类不定相同的view, 
	public Activity mActivity;
	public View mRootView;

	public List<InfoBean.ReturnDataBean.UnitBean> unit;

	public BaseNews(Activity activity,List<InfoBean.ReturnDataBean.UnitBean> unit) {
		mActivity = activity;
		// initViews runs before unit is assigned and before subclass field initializers, so an
		// implementation cannot use unit there.
		mRootView = initViews();
		this.unit = unit;
	}

	// 初始化事件
	public void initData() {
		
	}
	
	// 初始化界面
	public abstract View initViews();

}
