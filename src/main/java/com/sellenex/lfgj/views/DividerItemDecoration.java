/*
 * Draws one-dp lines in the line color after each list item. getItemOffsets reserves space below
 * each item for vertical lists and to its right otherwise, and onDraw fills that space for each
 * child currently laid out.
 */
package com.sellenex.lfgj.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellenex.lfgj.R;

/**
 * A thin line after each item of a RecyclerView: under it (LinearLayoutManager.VERTICAL) or on its
 * right (HORIZONTAL); a grid takes one of each.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private final int orientation;
    private final int size;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.line));
        // Thickness is the screen density rounded to whole pixels, never under 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
