package com.sellenex.lfgj.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：orientation 1 在行与行之间画横线，0 在列与列之间画竖线（主题的 listDivider）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private static final int HORIZONTAL_LIST = 0;
	private final Drawable divider;
	private final int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
		divider = a.getDrawable(0);
		a.recycle();
		this.orientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == HORIZONTAL_LIST) {
				divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + size(),
						parent.getHeight() - parent.getPaddingBottom());
			} else {
				divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
						child.getBottom() + size());
			}
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == HORIZONTAL_LIST) {
			outRect.set(0, 0, size(), 0);
		} else {
			outRect.set(0, 0, 0, size());
		}
	}

	private int size() {
		if (divider == null) {
			return 0;
		}
		return Math.max(1, orientation == HORIZONTAL_LIST ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight());
	}
}
