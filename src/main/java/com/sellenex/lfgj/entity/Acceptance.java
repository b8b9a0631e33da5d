/*
 * Holds one return-visit record: repair status, satisfaction, service quality, visit text, star
 * rating, post time, the reply and its time, and a list of image strings. Every field is a String
 * or a List of String with a plain getter and setter, and toString prints all of them.
 */
package com.sellenex.lfgj.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so instances can go where Java serialization is used; the image list it
 * holds must itself be serializable for that to succeed.
 */
public class Acceptance implements Serializable{
	String acceptance_id; // 回访ID
	String accrepair_status; //报修状态
	String satisfied;// 满意度
	String service_quality; // 服务态度
	String contents; // 回访内容
	/**
	 * The star rating is kept as text, so callers must parse it before comparing or averaging, and
	 * a missing value stays null.
	 */
	String stars; //评价星级
	
	String post_time; // 发表时间
	String reply_content; // 回复内容
	String reply_time; // 回复时间
	/**
	 * setImages stores the given list reference as is, so later changes to that list show through
	 * getImages.
	 */
	List<String> images;
	public String getAcceptance_id() {
		return acceptance_id;
	}
	public void setAcceptance_id(String acceptance_id) {
		this.acceptance_id = acceptance_id;
	}	
	public String getAccrepair_status() {
		return accrepair_status;
	}
	public void setAccrepair_status(String accrepair_status) {
		this.accrepair_status = accrepair_status;
	}
	public String getSatisfied() {
		return satisfied;
	}
	public void setSatisfied(String satisfied) {
		this.satisfied = satisfied;
	}
	public String getService_quality() {
		return service_quality;
	}
	public void setService_quality(String service_quality) {
		this.service_quality = service_quality;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public String getReply_time() {
		return reply_time;
	}
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
	 
	
	
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
	@Override
	public String toString() {
		return "Acceptance [acceptance_id=" + acceptance_id
				+ ", accrepair_status=" + accrepair_status + ", satisfied="
				+ satisfied + ", service_quality=" + service_quality
				+ ", contents=" + contents + ", stars=" + stars
				+ ", post_time=" + post_time + ", reply_content="
				+ reply_content + ", reply_time=" + reply_time + ", images="
				+ images + "]";
	}
	
	
	
}
