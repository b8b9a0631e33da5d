/*
 * Computes each item on demand from its index instead of storing a list.
 */
package com.sellenex.lfgj.time;

/**
 * Numeric wheel adapter: the items are the numbers min..max, optionally formatted
 * with a String.format pattern such as "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0..count-1 give null.
		if (index >= 0 && index < getItemsCount()) {
			return text(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: 1..12 gives 12 items; a max below min gives 0 rather than a negative
		// count.
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public int getMaximumLength() {
		// The widest text is taken from the two ends; for example, "%02d" over 0..59 gives 2.
		return Math.max(text(minValue).length(), text(maxValue).length());
	}

	private String text(int value) {
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
