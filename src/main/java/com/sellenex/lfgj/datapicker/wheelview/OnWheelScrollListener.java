package com.sellenex.lfgj.datapicker.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts to scroll
 * 轮子开始滚动是调用这个方法<p/>
 * <p>The onScrollingFinished() method is called when the wheel finishes scrolling
 * 轮子完成滚动是调用这个方法<p/>
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 开始滚动是调用这个方法
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 结束滚动是调用这个方法
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
