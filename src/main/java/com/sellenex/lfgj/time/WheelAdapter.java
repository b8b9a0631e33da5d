/*
 * Interface giving a wheel view item labels, item count and the maximum label length.
 */
package com.sellenex.lfgj.time;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter{

	 String getItem(int index) ;

	 int getItemsCount();

	 int getMaximumLength();
}
