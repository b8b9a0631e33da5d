/*
 * Abstract base for a feedback-list page that holds the host activity, its root view, a
 * preferences helper and the list it was given. The constructor builds the root view through the
 * subclass's initViews, and initData is an empty hook that callers run afterwards to load content.
 */
package com.sellenex.lfgj.tabdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.sellenex.lfgj.Utils.SharePreferenceUtil;
import com.sellenex.lfgj.entity.FeedbackBean;

import java.util.List;

/**
 * 信息中心  投诉建议
 */
@SuppressLint("NewApi")
public abstract class BaseHomeNews {

	// 子类不定相同的view, 
	public Activity mActivity;
	public View mRootView;
	public SharePreferenceUtil SpUtil;
	public List<FeedbackBean.ReturnDataBean.FeedbackListBean> unit;

	public BaseHomeNews(Activity activity,List<FeedbackBean.ReturnDataBean.FeedbackListBean> unit) {
		mActivity = activity;
		// initViews runs before SpUtil and unit are set and before any subclass field
		// initializers, so an implementation must not read them.
		mRootView = initViews();
		SpUtil = new SharePreferenceUtil(mActivity);
		this.unit = unit;
	}

	// 初始化事件
	public void initData() {
		
	}
	
	// 初始化界面
	public abstract View initViews();

}
