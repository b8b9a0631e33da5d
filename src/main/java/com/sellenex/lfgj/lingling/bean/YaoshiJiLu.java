/*
 * Holds one key application record as strings. The record adapter reads room, door type, name,
 * phone, time and status. The id, remark and check time have setters only.
 */
package com.sellenex.lfgj.lingling.bean;

/**
 * 钥匙申请记录
 */
public class YaoshiJiLu {
	private String apkey_id;
	private String name;
	private String phone;
	private String room_add;
	private String door_type;
	private String time;
	/**
	 * Status text, shown as it is in the record list; nothing here maps it to other values.
	 */
	private String zhuangtai;
	private String remark;
	private String check_time;

	public void setApkey_id(String apkey_id) {
		this.apkey_id = apkey_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRoom_add() {
		return room_add;
	}

	public void setRoom_add(String room_add) {
		this.room_add = room_add;
	}

	public String getDoor_type() {
		return door_type;
	}

	public void setDoor_type(String door_type) {
		this.door_type = door_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setCheck_time(String check_time) {
		this.check_time = check_time;
	}
}
