/*
 * An immutable integer flag and text pair, both fixed at construction with no setters.
 */
package com.sellenex.lfgj.entity;

/**
 * 单元列表项：x 为 1 表示选中
 */
public class Element {
	int x;
	String text;

	public Element(int x, String text) {
		this.x = x;
		this.text = text;
	}

	public int getX() {
		return x;
	}

	public String getText() {
		return text;
	}
}
