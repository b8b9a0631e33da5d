/*
 * An immutable pair of display text and a sender flag; both are set only in the constructor.
 */
package com.sellenex.lfgj.entity;

/**
 * 房间下的住户
 */
public class ChildElement {
	String text;
	boolean sender;

	public ChildElement(String text, boolean sender) {
		this.text = text;
		this.sender = sender;
	}

	public boolean isSender() {
		return sender;
	}

	public String getText() {
		return text;
	}
}
