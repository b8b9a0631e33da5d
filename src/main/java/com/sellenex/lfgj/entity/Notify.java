/*
 * ORMLite mapping for stored notices. The database generates id on insert, and every message field
 * is a nullable string, including readed, so read-state checks compare text. It implements
 * Serializable so a row can travel in an Intent extra.
 */
package com.sellenex.lfgj.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name is fixed as Notify, so renaming the class does not change the stored table.
 */
@DatabaseTable(tableName = "Notify")
public class Notify implements Serializable {
	/**
	 * generatedId means the database assigns id when the row is created; leave it unset on new
	 * objects.
	 */
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField(canBeNull = true)
	String msg_id;
	@DatabaseField(canBeNull = true)
	String msg_name;
	@DatabaseField(canBeNull = true)
	String msg_content;
	@DatabaseField(canBeNull = true)
	String post_time;
	@DatabaseField(canBeNull = true)
	String hits;
	@DatabaseField(canBeNull = true)
	String readed;

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_name() {
		return msg_name;
	}

	public void setMsg_name(String msg_name) {
		this.msg_name = msg_name;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
	}
}
