package com.sellenex.lfgj.entity;

/**
 * 聊天消息：x 为 1 时显示在左侧
 */
public class Chat {
	int x;

	public int getX() {
		return x;
	}
}
