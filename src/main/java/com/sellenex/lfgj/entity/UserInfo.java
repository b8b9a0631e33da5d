/*
 * Holds a user's account and profile values as strings. user_id, session_rndid and mobile_phone
 * have only getters, so they change only when a new object is parsed. The profile fields have
 * setters, so edits can be written back into the same object.
 */
package com.sellenex.lfgj.entity;

public class UserInfo {
	String user_id;
	String session_rndid;
	String mobile_phone;
	String nick_name;
	String ture_name;
	String sex;
	String birthday;
	String department_id;
	String avatar;

	public String getUser_id() {
		return user_id;
	}

	public String getSession_rndid() {
		return session_rndid;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getTure_name() {
		return ture_name;
	}

	public void setTure_name(String ture_name) {
		this.ture_name = ture_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
