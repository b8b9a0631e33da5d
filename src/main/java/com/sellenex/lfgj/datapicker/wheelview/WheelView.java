/*
 * A plain View subclass with no drawing or behaviour of its own; the constructor only hands the
 * XML attributes to View.
 */
package com.sellenex.lfgj.datapicker.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件：监听器接口以它为参数，本应用中没有地方创建它
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
