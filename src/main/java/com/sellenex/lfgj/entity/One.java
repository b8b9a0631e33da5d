/*
 * A mutable pair of id and name strings with plain getters and setters and no checks.
 */
package com.sellenex.lfgj.entity;

/**
 * 楼栋、单元或房间：编号和名称
 */
public class One {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
