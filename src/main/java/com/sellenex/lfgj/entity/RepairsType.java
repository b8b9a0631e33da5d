/*
 * Forms a tree of types: each node has an id, a name, its parent's id and a list of child nodes of
 * the same class.
 */
package com.sellenex.lfgj.entity;

import java.io.Serializable;
import java.util.List;

public class RepairsType implements Serializable{
	
	String reptype_id;//大类的id
	String reptype_name;//大类的名字
	String parent_id;//大类的父类的id
	/**
	 * Children are held by reference while parent_id is only an id string, so walking upward needs
	 * a lookup elsewhere.
	 */
	List<RepairsType> types;//小类
	
	
	public String getReptype_id() {
		return reptype_id;
	}
	public void setReptype_id(String reptype_id) {
		this.reptype_id = reptype_id;
	}
	public String getReptype_name() {
		return reptype_name;
	}
	public void setReptype_name(String reptype_name) {
		this.reptype_name = reptype_name;
	}
	
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	
	public List<RepairsType> getTypes() {
		return types;
	}
	public void setTypes(List<RepairsType> types) {
		this.types = types;
	}
	/**
	 * Recurses into every child's toString, so the output covers the whole subtree.
	 */
	@Override
	public String toString() {
		return "RepairsType [reptype_id=" + reptype_id + ", reptype_name="
				+ reptype_name + ", parent_id=" + parent_id + ", types="
				+ types + "]";
	}
	
}
