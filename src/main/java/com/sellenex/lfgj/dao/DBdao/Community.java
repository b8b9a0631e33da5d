/*
 * Holds one row of the ORMLite table named Community, with a generated integer key and nullable
 * string columns for property, city, community, room and status details. CommunitDao in this
 * package reads and writes these rows and filters them by column names such as room_id,
 * mycommunity_id and is_default. Renaming a field therefore changes the column those queries look
 * up.
 */
package com.sellenex.lfgj.dao.DBdao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is given explicitly rather than taken from the class name.
 */
@DatabaseTable(tableName = "Community")
public class Community {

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

	@DatabaseField(canBeNull = true)// 物业id
	String property_id;
	@DatabaseField(canBeNull = true)// 物业名称
	String property_full_name;
	public String getMycommunity_id() {
		return mycommunity_id;
	}

	public void setMycommunity_id(String mycommunity_id) {
		this.mycommunity_id = mycommunity_id;
	}

	/**
	 * CommunitDao.getmycommunity_id filters on this column by exact string match.
	 */
	@DatabaseField(canBeNull = true)// 总的id
	String mycommunity_id;
	/**
	 * ORMLite assigns id when a row is created, so new objects leave it at 0. CommunitDao's update
	 * and single-row delete find the row through this key.
	 */
	@DatabaseField(generatedId = true)
	int id;// 数据库id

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

	@DatabaseField(canBeNull = true)// 城市id
	String city_id;
	@DatabaseField(canBeNull = true)// 城市
	String city_name;
	@DatabaseField(canBeNull = true)// 小区id
	String community_id;
	@DatabaseField(canBeNull = true)// 小区名
	String community_name;
	/**
	 * CommunitDao.getall filters on this column by exact string match.
	 */
	@DatabaseField(canBeNull = true)// 小区房间id
	String room_id;
	@DatabaseField(canBeNull = true)// 房间地址
	String room_address;
	/**
	 * CommunitDao.getCalls matches only the exact string Y, so any other value, including null,
	 * counts as not default.
	 */
	@DatabaseField(canBeNull = true)// 是否默认, Y 表示默认
	String is_default;
	@DatabaseField(canBeNull = true)
	String is_real;
	@DatabaseField(canBeNull = true)
	String verify_type;

	/**
	 * Prints id and the location and status columns but leaves out property_id and
	 * property_full_name.
	 */
	@Override
	public String toString() {
		return "Community [id=" + id + ", mycommunity_id=" + mycommunity_id + ", city_id=" + city_id
				+ ", city_name=" + city_name + ", community_id=" + community_id
				+ ", community_name=" + community_name + ", room_id=" + room_id
				+ ", room_address=" + room_address + ", is_default=" + is_default + ", is_real="
				+  is_real + ", verify_type=" + verify_type + "]";
	}
}
