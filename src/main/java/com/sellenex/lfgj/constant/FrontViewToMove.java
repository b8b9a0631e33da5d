/*
 * Turns a horizontal drag on a row's front view into a translationX clamped between zero and minus
 * the widest sibling's width, and snaps open or closed on release; the constructor registers it as
 * the listener.
 */
package com.sellenex.lfgj.constant;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 列表行左滑：前景跟手左移，露出行里压在它下面的按钮（删除）；松手时滑过一半就停在打开处，否则收回。
 */
public class FrontViewToMove implements View.OnTouchListener {
	private final View frontView;
	private final ListView listView;
	private final int touchSlop;
	private float downX, downY, startX;
	private boolean moving;

	public FrontViewToMove(LinearLayout frontView, ListView listView) {
		this.frontView = frontView;
		this.listView = listView;
		touchSlop = ViewConfiguration.get(frontView.getContext()).getScaledTouchSlop();
		frontView.setOnTouchListener(this);
	}

	/** 能露出的宽度：行里前景以外那个视图的宽度 */
	private int openWidth() {
		// The front view must sit directly in a ViewGroup; with no siblings the width is 0 and the
		// row cannot open.
		ViewGroup row = (ViewGroup) frontView.getParent();
		int width = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) != frontView) {
				width = Math.max(width, row.getChildAt(i).getWidth());
			}
		}
		return width;
	}

	/** 这次触摸不再算点击 */
	private void cancelPress(MotionEvent event) {
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// Sending the cancel to the view itself drops its pressed state so the touch is not taken
		// as a click.
		frontView.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = frontView.getTranslationX();
			moving = false;
			// Returning false lets the view's own onTouchEvent see the down, so a plain tap still
			// clicks.
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			// A drag starts only past the touch slop and when more horizontal than vertical;
			// otherwise the ListView keeps the gesture.
			if (!moving && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
				moving = true;
				listView.requestDisallowInterceptTouchEvent(true);
				cancelPress(event);
			}
			if (moving) {
				// With openWidth 200 and startX 0, dx -250 gives -200 and dx 40 gives 0.
				frontView.setTranslationX(Math.max(-openWidth(), Math.min(0, startX + dx)));
			}
			return moving;
		case MotionEvent.ACTION_UP:
			if (moving) {
				listView.requestDisallowInterceptTouchEvent(false);
				// Integer half: with width 200, -120 gives 120 > 100 and snaps to -200; -80 closes
				// to 0.
				frontView.setTranslationX(-frontView.getTranslationX() > openWidth() / 2 ? -openWidth() : 0);
				return true;
			}
			if (frontView.getTranslationX() != 0) {
				// 打开着的行，点一下先收回
				cancelPress(event);
				frontView.setTranslationX(0);
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (moving) {
				listView.requestDisallowInterceptTouchEvent(false);
				frontView.setTranslationX(startX);
			}
			return false;
		}
		return false;
	}
}
