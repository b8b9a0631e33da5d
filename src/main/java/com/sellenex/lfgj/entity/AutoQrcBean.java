/*
 * Maps the visitor-pass reply, where return_data is a single object rather than a list. All its
 * values, including used_times and both dates, stay strings, so any counting or date comparison
 * must parse them first.
 */
package com.sellenex.lfgj.entity;

/**
 * service/auto_qrc 的返回：访客通行证
 */
public class AutoQrcBean {
	private ReturnDataBean return_data;

	public ReturnDataBean getReturn_data() {
		return return_data;
	}

	public static class ReturnDataBean {
		private String visitor_id;
		private String invite_people;
		private String pass_code;
		private String community_name;
		private String room_address;
		private String phone;
		private String used_times;
		private String ex_date;
		private String post_time;

		public String getVisitor_id() {
			return visitor_id;
		}

		public String getInvite_people() {
			return invite_people;
		}

		public String getPass_code() {
			return pass_code;
		}

		public String getCommunity_name() {
			return community_name;
		}

		public String getRoom_address() {
			return room_address;
		}

		public String getPhone() {
			return phone;
		}

		public String getUsed_times() {
			return used_times;
		}

		public String getEx_date() {
			return ex_date;
		}

		public String getPost_time() {
			return post_time;
		}
	}
}
