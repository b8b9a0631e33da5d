/*
 * Reports the soft keyboard appearing or disappearing from changes in this layout's height.
 * onSizeChanged compares old and new height against a 100 dp threshold, and keyboardShown makes
 * each state go to the listener once per change, as KEYBOARD_STATE_SHOW (-3) or
 * KEYBOARD_STATE_HIDE (-2).
 */
package com.sellenex.lfgj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据高度变化判断软键盘弹出(-3)或收起(-2)
 */
public class InputMethodLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    private onKeyboardsChangeListener listener;
    /**
     * Last reported state; it blocks repeated SHOW or HIDE calls for the same state.
     */
    private boolean keyboardShown;

    public InputMethodLayout(Context context) {
        super(context);
    }

    public InputMethodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkeyboarddStateListener(onKeyboardsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout, where the old height is 0, and any change in width, such as a
        // rotation.
        if (oldh == 0 || oldw != w) {
            return;
        }
        // 高度缩小超过100dp视为键盘弹出，恢复则为收起
        int limit = (int) (100 * getResources().getDisplayMetrics().density);
        // At density 3 the limit is 300 px: shrinking from 1800 to 1200 reports SHOW, while a 200
        // px change is ignored.
        if (oldh - h > limit && !keyboardShown) {
            keyboardShown = true;
            if (listener != null) {
                listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
            }
        } else if (h - oldh > limit && keyboardShown) {
            keyboardShown = false;
            if (listener != null) {
                listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface onKeyboardsChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
