/*
 * Pairs a text label and an integer count with a list of ChildElement entries, all set by the only
 * constructor and changeable afterwards through setters.
 */
package com.sellenex.lfgj.entity;

import java.util.List;

public class MyElement {
	String text;
	int count;
	List<ChildElement> els;
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<ChildElement> getEls() {
		return els;
	}
	public void setEls(List<ChildElement> els) {
		this.els = els;
	}
	
	/**
	 * There is no no-argument constructor.
	 */
	public MyElement(String text, int count, List<ChildElement> els) {
		super();
		this.text = text;
		this.count = count;
		this.els = els;
	}	
	@Override
	public String toString() {
		return "MyElement [text=" + text + ", count=" + count + ", els=" + els
				+ "]";
	}
	
}
