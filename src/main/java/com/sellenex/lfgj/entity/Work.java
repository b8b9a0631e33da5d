/*
 * Holds one repair work order as a serializable bean: where the room is, what was reported, its
 * status and payment, the attached media, and the completion costs and worker details. Every value
 * is a String except the image list, the acceptance list and the two File fields, so amounts,
 * times and status codes are carried as text and any parsing happens outside this class. Values go
 * in through the setters, or by direct assignment from classes in the same package for the
 * unmodified fields, and come out through the getters and toString. No method checks or converts
 * anything. Many field names match those that WorkerOrderBean spreads across its nested beans,
 * gathered here into one flat object.
 */
package com.sellenex.lfgj.entity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because it implements Serializable, an instance can go through Java object serialization. That
 * also writes the images and acceptances lists and the two File fields, and it fails with
 * NotSerializableException if either list holds an element that is not serializable.
 */
public class Work implements Serializable {
	/**
	 * Keep this value fixed. Changing it makes data written under the old value fail to
	 * deserialize with InvalidClassException, whereas adding fields under the same value stays
	 * readable, with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The fields from here through acceptances, and the two File fields at the end, have no access
	 * modifier, so any class in this package can read or write them directly and bypass the
	 * setters. The block starting at repair_qrcode is private and reachable only through its
	 * accessors.
	 */
	String property_id;// 物业ID
	String property_full_name;// 物业全称
	String property_telephone;// 物业电话
	String community_name;// 小区名字
	String room_address; // 租客房间
	String owner_name;// 业主姓名
	String building_area;// 建筑面积
	String community_id;// 小区id
	String repair_id;// 报修id
	String repair_no;// 报修单号
	String room_id;// 房间id
	String parent_class;// 大类
	String sort_class;// 小类
	String repair_time;// 报修时间
	String serving_time; // 服务时间 1.上午 2.下午
	String description;// 工单内容
	String repair_status; // -, 3.待评分 1.待接单 2.待确认 4.已完成 5.已取消 6.已撤销
	String is_paid; // 是否缴费: 0.未缴费 1.已缴费
	String pay_type; // 支付方式: 0.未支付时为 0 1微信 2支付宝 3.余额支付
	String paid_fee; // 缴费金额
	String paid_time; // 缴费时间
	String cancel_reason; // 取消原因
	String voice;// 语音
	String voice_time;// 语音有多少秒
	String video;// 视频 网络脚边
	String video_im;// 视频 图片脚边
	/**
	 * Declared as ArrayList rather than List, so setImages accepts only an ArrayList or a
	 * subclass. It is null until set.
	 */
	ArrayList<String> images; // 图片
	/**
	 * Typed as List, so any implementation can be passed in. When the object is serialized, both
	 * the list's own class and its Acceptance elements must be serializable.
	 */
	List<Acceptance> acceptances;// 受理
	private String repair_qrcode;
	private String is_op;// 操作按钮;// 3.待评分,同是否能评论; 1.待接单,可以接单; 2.待确认,可以开工 4.已完成;
							// 5.已取消; 6.已撤销;
	private String post_time;// 报修时间
	/**
	 * Here repaird is a plain String, whereas the same-named field in
	 * WorkerOrderBean.ReturnDataBean is a nested object, so the two cannot be copied across by
	 * name alone.
	 */
	private String repaird; // 报修详情
	private String owner_cost;
	private String material_fee;
	private String service_charge;
	private String finished_time;
	private String come_out_time;
	private String come_in_time;

	private String true_name; // 这是维修人员的名字
	private String mobile_phone;// 这是维修人员的电话
	
	private String nick_name; 
	private String avatar; // 这是维修人员的头像
	/**
	 * total_cost is set on its own through its setter. Nothing in this class derives it from
	 * owner_cost, material_fee and service_charge, so the figures agree only if whoever sets them
	 * keeps them so.
	 */
	private String total_cost;// 总费用
	private String video_img;// 视频封面图
	private String repair_master_name;// 维修师傅姓名
	private String repair_master_phone;// 维修师傅电话
	
	/**
	 * voices and videos are File objects, separate from the String voice and video fields above.
	 * Nothing here copies a value between the String form and the File form.
	 */
	File voices;// 录音文件
	File videos;// 回显视频文件
	
	
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	
	public String getRepair_qrcode() {
		return repair_qrcode;
	}
	public void setRepair_qrcode(String repair_qrcode) {
		this.repair_qrcode = repair_qrcode;
	}
	public String getRepaird() {
		return repaird;
	}
	public void setRepaird(String repaird) {
		this.repaird = repaird;
	}
	public String getRepair_master_phone() {
		return repair_master_phone;
	}
	public void setRepair_master_phone(String repair_master_phone) {
		this.repair_master_phone = repair_master_phone;
	}
	public String getRepair_master_name() {
		return repair_master_name;
	}
	public void setRepair_master_name(String repair_master_name) {
		this.repair_master_name = repair_master_name;
	}
	public String getTotal_cost() {
		return total_cost;
	}
	public void setTotal_cost(String total_cost) {
		this.total_cost = total_cost;
	}
	public String getVideo_img() {
		return video_img;
	}
	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}
	public String getIs_op() {
		return is_op;
	}
	public void setIs_op(String is_op) {
		this.is_op = is_op;
	}
	public String getCome_in_time() {
		return come_in_time;
	}
	public void setCome_in_time(String come_in_time) {
		this.come_in_time = come_in_time;
	}
	public String getCome_out_time() {
		return come_out_time;
	}
	public void setCome_out_time(String come_out_time) {
		this.come_out_time = come_out_time;
	}
	public String getFinished_time() {
		return finished_time;
	}
	public void setFinished_time(String finished_time) {
		this.finished_time = finished_time;
	}
	public String getService_charge() {
		return service_charge;
	}
	public void setService_charge(String service_charge) {
		this.service_charge = service_charge;
	}
	public String getMaterial_fee() {
		return material_fee;
	}
	public void setMaterial_fee(String material_fee) {
		this.material_fee = material_fee;
	}
	public String getOwner_cost() {
		return owner_cost;
	}
	public void setOwner_cost(String owner_cost) {
		this.owner_cost = owner_cost;
	}
	public String getPost_time() {
		return post_time;
	}
	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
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
	public String getProperty_telephone() {
		return property_telephone;
	}
	public void setProperty_telephone(String property_telephone) {
		this.property_telephone = property_telephone;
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
	public String getRoom_address() {
		return room_address;
	}
	public void setRoom_address(String room_address) {
		this.room_address = room_address;
	}
	public String getOwner_name() {
		return owner_name;
	}
	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}
	public String getBuilding_area() {
		return building_area;
	}
	public void setBuilding_area(String building_area) {
		this.building_area = building_area;
	}
	public String getRepair_id() {
		return repair_id;
	}
	public void setRepair_id(String repair_id) {
		this.repair_id = repair_id;
	}
	public String getRepair_no() {
		return repair_no;
	}
	public void setRepair_no(String repair_no) {
		this.repair_no = repair_no;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getParent_class() {
		return parent_class;
	}
	public void setParent_class(String parent_class) {
		this.parent_class = parent_class;
	}
	public String getSort_class() {
		return sort_class;
	}
	public void setSort_class(String sort_class) {
		this.sort_class = sort_class;
	}
	public String getRepair_time() {
		return repair_time;
	}
	public void setRepair_time(String repair_time) {
		this.repair_time = repair_time;
	}
	public String getServing_time() {
		return serving_time;
	}
	public void setServing_time(String serving_time) {
		this.serving_time = serving_time;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRepair_status() {
		return repair_status;
	}
	public void setRepair_status(String repair_status) {
		this.repair_status = repair_status;
	}
	public String getIs_paid() {
		return is_paid;
	}
	public void setIs_paid(String is_paid) {
		this.is_paid = is_paid;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getPaid_fee() {
		return paid_fee;
	}
	public void setPaid_fee(String paid_fee) {
		this.paid_fee = paid_fee;
	}
	public String getPaid_time() {
		return paid_time;
	}
	public void setPaid_time(String paid_time) {
		this.paid_time = paid_time;
	}
	public String getCancel_reason() {
		return cancel_reason;
	}
	public void setCancel_reason(String cancel_reason) {
		this.cancel_reason = cancel_reason;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getVoice_time() {
		return voice_time;
	}
	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getVideo_im() {
		return video_im;
	}
	public void setVideo_im(String video_im) {
		this.video_im = video_im;
	}
	public ArrayList<String> getImages() {
		return images;
	}
	/**
	 * Stores the caller's list itself, not a copy. Later changes to that list show through
	 * getImages, and changes made through getImages reach the caller's list.
	 */
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public List<Acceptance> getAcceptances() {
		return acceptances;
	}
	public void setAcceptances(List<Acceptance> acceptances) {
		this.acceptances = acceptances;
	}
	public File getVoices() {
		return voices;
	}
	public void setVoices(File voices) {
		this.voices = voices;
	}
	public File getVideos() {
		return videos;
	}
	public void setVideos(File videos) {
		this.videos = videos;
	}
	/**
	 * Prints only the fields from property_id through acceptances. is_op, post_time, repaird, the
	 * cost and time fields, the worker and master details, repair_qrcode, video_img and the two
	 * File fields never appear in its output. Null fields print as the text null, and images and
	 * acceptances print through their own toString.
	 */
	@Override
	public String toString() {
		return "Work [property_id=" + property_id + ", property_full_name=" + property_full_name
				+ ", property_telephone=" + property_telephone + ", community_name=" + community_name
				+ ", room_address=" + room_address + ", owner_name=" + owner_name + ", building_area=" + building_area
				+ ", community_id=" + community_id + ", repair_id=" + repair_id + ", repair_no=" + repair_no
				+ ", room_id=" + room_id + ", parent_class=" + parent_class + ", sort_class=" + sort_class
				+ ", repair_time=" + repair_time + ", serving_time=" + serving_time + ", description=" + description
				+ ", repair_status=" + repair_status + ", is_paid=" + is_paid + ", pay_type=" + pay_type + ", paid_fee="
				+ paid_fee + ", paid_time=" + paid_time + ", cancel_reason=" + cancel_reason + ", voice=" + voice
				+ ", voice_time=" + voice_time + ", video=" + video + ", video_im=" + video_im + ", images=" + images
				+ ", acceptances=" + acceptances + "]";
	}

}
