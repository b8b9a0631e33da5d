/*
 * Draws rows around the current item from a WheelAdapter and turns vertical drags into item
 * changes. Touch events feed drag, which adds to dragOffset and steps currentItem by one for each
 * whole row height; it wraps in cyclic mode and stops at the ends otherwise. onDraw shifts every
 * row by the leftover offset. On release the offset snaps to the nearest row. Scroll listeners
 * hear "started" once a drag passes the touch slop and "finished" on release.
 */
package com.sellenex.lfgj.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple wheel picker: shows the current item and a few neighbours, with the label
 * beside the current item. A vertical drag moves the current item by whole steps.
 */
public class WheelView extends View {

	/** Rows shown: the current item plus two above and two below. */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private boolean cyclic;
	/**
	 * Index into the adapter, kept in 0..count-1 by setCurrentItem whenever there are items.
	 */
	private int currentItem;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Row height, twice the text size; measuring, drawing and drag steps all use it.
	 */
	private int itemHeight;
	private int touchSlop;

	private float lastY;
	/**
	 * Pixels the rows are shifted from rest, positive meaning down; after each drag it lies
	 * strictly between minus and plus one row height.
	 */
	private float dragOffset;
	/**
	 * True from the first move past the touch slop until release; it gates the start and finish
	 * callbacks.
	 */
	private boolean scrolling;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		currentPaint.setTextSize(textSize);
		currentPaint.setColor(Color.BLACK);
		linePaint.setColor(Color.LTGRAY);
		// Line width scales with the text: 36 px text gives 2.25 px, and it never drops below 1.
		linePaint.setStrokeWidth(Math.max(1, textSize / 16));
		// With 18sp text at a scaled density of 2 (36 px), rows are 72 px high.
		itemHeight = (int) (textSize * 2);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}


	/**
	 * Sets the adapter. The current item is kept, but clamped to the new item count.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = itemsCount();
		// Only the upper bound needs clamping, since currentItem is never negative; with no items
		// the index is left as it is.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item. Out of range indexes wrap around when cyclic and are clamped otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// The double modulo keeps negatives in range: with 10 items, -1 becomes 9 and 12
			// becomes 2.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Redraws only on an actual change.
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}



	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}


	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Item text at the given index, wrapped when cyclic; null if there is none. */
	private String itemText(int index) {
		int count = itemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			// Outside cyclic mode an out-of-range index is passed through as it is; onDraw skips
			// rows whose text is null.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	private float itemsWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		// The widest item length times the width of "0", at least one character, so digit items
		// fit.
		return currentPaint.measureText("0") * Math.max(length, 1);
	}

	private float labelWidth() {
		return label == null ? 0 : currentPaint.measureText(label);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int gap = itemHeight / 4;
		// Items plus label plus three quarter-row gaps plus padding; with 72 px rows the gaps add
		// 54 px.
		int width = (int) (itemsWidth() + labelWidth()) + gap * 3 + getPaddingLeft() + getPaddingRight();
		// Fits five rows: 360 px plus padding for 72 px rows.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float gap = itemHeight / 4f;
		float itemsWidth = itemsWidth();
		float labelWidth = labelWidth();
		// The items-and-label block is centred horizontally, with one gap between items and label.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
				- itemsWidth - labelWidth - gap) / 2;
		float textX = left + itemsWidth / 2;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Offset from the row centre to the baseline that centres the glyphs vertically; ascent is
		// negative, so for typical fonts this is positive.
		float baseline = -(currentPaint.ascent() + currentPaint.descent()) / 2;

		// Two lines one row apart frame the current row.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		// Three rows are drawn on each side, one more than fit, so a row can slide in from the
		// edge while dragging.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float shift = i * itemHeight + dragOffset;
			// The row within half a row height of the centre gets the dark paint, so mid-drag the
			// highlight moves to whichever row is nearest.
			boolean centred = Math.abs(shift) < itemHeight / 2f;
			// Alignment is reset on each row because the label below switches this shared paint to
			// left alignment.
			currentPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, textX, centerY + shift + baseline, centred ? currentPaint : itemPaint);
		}
		if (label != null) {
			currentPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, left + itemsWidth + gap, centerY + baseline, currentPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel passes touches on.
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float distance = event.getY() - lastY;
			if (!scrolling) {
				// Moves smaller than the touch slop are ignored and lastY is kept, so they add up
				// until the slop is passed; that first distance then counts in full.
				if (Math.abs(distance) < touchSlop) {
					break;
				}
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			lastY = event.getY();
			drag(distance);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snap: past half a row the wheel moves one more item, otherwise it springs back. With
			// 72 px rows, an offset of 50 adds 22 and selects the previous item, while an offset
			// of 30 is dropped.
			if (Math.abs(dragOffset) > itemHeight / 2f) {
				drag(dragOffset > 0 ? itemHeight - dragOffset : -itemHeight - dragOffset);
			}
			dragOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				performClick();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** Moves the drag offset; each whole item height dragged down (up) selects the previous (next) item. */
	private void drag(float distance) {
		dragOffset += distance;
		// With 72 px rows, an offset of 150 steps back two items and leaves 6.
		while (dragOffset >= itemHeight) {
			// At the first item of a non-cyclic wheel the loop stops, and the clamp below zeroes
			// the offset.
			if (!cyclic && currentItem == 0) {
				break;
			}
			setCurrentItem(currentItem - 1);
			dragOffset -= itemHeight;
		}
		while (dragOffset <= -itemHeight) {
			if (!cyclic && currentItem == itemsCount() - 1) {
				break;
			}
			setCurrentItem(currentItem + 1);
			dragOffset += itemHeight;
		}
		// Zeroing at the ends keeps the first item from being pulled down and the last from being
		// pulled up.
		if (!cyclic) {
			if (currentItem == 0 && dragOffset > 0) {
				dragOffset = 0;
			} else if (currentItem == itemsCount() - 1 && dragOffset < 0) {
				dragOffset = 0;
			}
		}
		invalidate();
	}
}
