/*
 * A small white-on-red count label that attaches itself to the top-right corner of another view.
 * setTargetView moves it into the target's FrameLayout parent, wrapping the target in a new
 * FrameLayout when the parent is of another kind. setBadgeCount updates the text and visibility,
 * hiding a zero count unless setHideOnNull(false) was called.
 */
package com.sellenex.lfgj.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellenex.lfgj.R;

/**
 * 角标：贴在目标控件右上角的红底数字
 */
public class BadgeView extends TextView {
	private boolean hideOnNull = true;

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.red_dot);
		// Starts hidden until setBadgeCount shows it.
		setVisibility(View.GONE);
	}

	/**
	 * 放到目标控件的右上角；目标不在 FrameLayout 里时，用一个 FrameLayout 把它包起来
	 */
	public void setTargetView(View target) {
		// Detaches from any earlier parent first, since addView throws when the view already has
		// one.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (!(parent instanceof FrameLayout)) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout box = new FrameLayout(getContext());
			// The wrapper takes the target's old index and layout params, so siblings keep their
			// order and the area keeps its size.
			parent.addView(box, index, lp);
			box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			parent = box;
		}
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		parent.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
	}

	public void setHideOnNull(boolean hideOnNull) {
		this.hideOnNull = hideOnNull;
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		// With hideOnNull true only a count of 0 hides the badge; any other count, negative
		// included, shows it.
		setVisibility(hideOnNull && count == 0 ? View.GONE : View.VISIBLE);
	}
}
