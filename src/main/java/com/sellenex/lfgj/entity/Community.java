/*
 * Maps one stored community-and-room selection to an ORMLite table named Community. Each row keeps
 * city, community, room and property identifiers and names, plus text flags for default selection,
 * verification and verification type, all as nullable strings. The id column is generated by
 * ORMLite on insert and has no getter or setter, so only the ORM and same-package code read or
 * change it.
 */
package com.sellenex.lfgj.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite builds rows through the implicit no-argument constructor, so adding a constructor with
 * parameters needs an explicit empty one alongside it.
 */
@DatabaseTable(tableName = "Community")
public class Community {
	/**
	 * Left at its default of 0 in new objects; ORMLite ignores it on create and writes the
	 * generated key back into the field.
	 */
	@DatabaseField(generatedId = true)
	int id;//唯一的自增ID
	@DatabaseField(canBeNull=true)
	String mycommunity_id;  //小区ID
	@DatabaseField(canBeNull=true)
	String city_id;
	@DatabaseField(canBeNull=true)
	String city_name;
	@DatabaseField(canBeNull=true)
	String community_id;
	@DatabaseField(canBeNull=true)
	String community_name;
	@DatabaseField(canBeNull=true)
	String room_id; //房间ID
	@DatabaseField(canBeNull=true)
	String room_address; //房间地址
	/**
	 * Stored as a String, so which values mean selected is up to the code that writes it; the
	 * class does no checking.
	 */
	@DatabaseField(canBeNull=true)
	String is_default; //是否是被选中的小区
	@DatabaseField(canBeNull=true)
	String is_real; //标志位是否已认证	 
	@DatabaseField(canBeNull=true)
	String verify_type; //认证标识
	@DatabaseField(canBeNull=true)
	String property_id;
	@DatabaseField(canBeNull=true)
	String property_full_name;
	
	
	public String getProperty_id() {
		return property_id;
	}
	public void setProperty_id(String property_id) {
		this.property_id = property_id;
	}
	public String getProperty_full_name() {
		return property_full_name;
	}
	
	public void setProperty_full_name(String property_full_name) {
		this.property_full_name = property_full_name;
	}
	public String getMycommunity_id() {
		return mycommunity_id;
	}
	public void setMycommunity_id(String mycommunity_id) {
		this.mycommunity_id = mycommunity_id;
	}

	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getCommunity_id() {
		return community_id;
	}
	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}
	public String getCommunity_name() {
		return community_name;
	}
	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getRoom_address() {
		return room_address;
	}
	public void setRoom_address(String room_address) {
		this.room_address = room_address;
	}
	public String getIs_default() {
		return is_default;
	}
	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
	public String getIs_real() {
		return is_real;
	}
	public void setIs_real(String is_real) {
		this.is_real = is_real;
	}
	public String getVerify_type() {
		return verify_type;
	}
	public void setVerify_type(String verify_type) {
		this.verify_type = verify_type;
	}
	/**
	 * Prints id and every column except property_id and property_full_name, which never appear in
	 * this output.
	 */
	@Override
	public String toString() {
		return "Community [id=" + id + ", mycommunity_id=" + mycommunity_id
				+ ", city_id=" + city_id + ", city_name=" + city_name
				+ ", community_id=" + community_id + ", community_name="
				+ community_name + ", room_id=" + room_id + ", room_address="
				+ room_address + ", is_default=" + is_default + ", is_real="
				+ is_real + ", verify_type=" + verify_type + "]";
	}
	
}
