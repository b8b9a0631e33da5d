/*
 * Holds one door-opening record as strings, with fields named after the data keys. Only open type,
 * post time, door name and success flag have getters; the log id, door id and link type can be set
 * but are not read back here.
 */
package com.sellenex.lfgj.lingling.bean;

/**
 * 开门记录
 */
public class KMJiLu {
	private String dp_log_id;
	private String door_eq_id;
	private String open_type;
	private String link_type;
	private String post_time;
	private String door_eq_name;
	/**
	 * Success flag as text; the record list treats only "Y" as success.
	 */
	private String is_success;

	public void setDp_log_id(String dp_log_id) {
		this.dp_log_id = dp_log_id;
	}

	public void setDoor_eq_id(String door_eq_id) {
		this.door_eq_id = door_eq_id;
	}

	public String getOpen_type() {
		return open_type;
	}

	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public String getDoor_eq_name() {
		return door_eq_name;
	}

	public void setDoor_eq_name(String door_eq_name) {
		this.door_eq_name = door_eq_name;
	}

	public String getIs_success() {
		return is_success;
	}

	public void setIs_success(String is_success) {
		this.is_success = is_success;
	}
}
