/*
 * Carries one repair order as a flat set of string fields: location (city, community, room),
 * owner, two class fields, times from submission through arrival, departure, completion and
 * payment, the charges, payment state and method, and attached media given as an image list, a
 * video, its preview and a voice clip with its length. Follow-up records hang off it as a list of
 * the nested acceptance type. The outer and nested classes both implement Serializable, so a whole
 * order with its follow-ups can travel as one serialized object, provided the lists used are
 * serializable too.
 */
package com.sellenex.lfgj.entity;

import java.io.Serializable;
import java.util.List;

//报修返回的数据
public class RepairBill implements Serializable{

	/**
	 * All fields are private and reached only through the accessors below; none is validated or
	 * defaulted, so any may be null.
	 */
	private String community_name;
	private String room_address;
	private String owner_name;
	/**
	 * parent_class and sort_class are plain text; nothing in this class ties them to any id or
	 * checks that they belong together.
	 */
	private String parent_class;
	private String sort_class;
	private String come_in_time;
	private String come_out_time;
	private String finished_time; // 完成时间
	private String service_charge;// 服务费用
	/**
	 * Stored as delivered, never computed here from service_charge, material_fee or owner_cost, so
	 * the class does not keep these amounts consistent.
	 */
	private String total_cost; // 总费用
	private String repair_master_name; // 维修师傅
	private String material_fee; // 材料费
	/**
	 * Money amounts are strings, so any arithmetic on them needs parsing by the caller, and a
	 * non-numeric value fails only there.
	 */
	private String owner_cost; // 业主承担费用
	private String paid_time; //缴费时间
	private String repair_no; //流水单号
	private String room_id; //房间ID
	private String city_name;
	private String serving_time; // 期望时间
	private String repair_status;
	/**
	 * repair_time and serving_time are both unparsed text, so ordering or comparing them relies on
	 * the caller parsing a shared format.
	 */
	private String repair_time; //提交时间
	private String repair_id;
	private String pay_type; // 缴费方式
	private String description; // 描述
	private String paid_fee; // 缴费费用
	
	/**
	 * The payment flag is text rather than boolean; the class keeps whatever value it is given.
	 */
	private String is_paid; //是否已缴费
	private String voice;  //语音地址
	/**
	 * The clip length is text in whatever unit the source supplies; nothing converts it.
	 */
	private String voice_time;  //语音长度
	
	/**
	 * The list reference is stored and returned as is, so a caller that changes it changes this
	 * bill's images.
	 */
	private List<String> images; // 图片列表
	private String video; // 视频
	private String video_img; // 视频预览图
	/**
	 * cancel_reason is only text and is not tied to repair_status here; the class accepts it in
	 * any state.
	 */
	private String cancel_reason;// 拒绝原因
	/**
	 * The field shares its name with the nested type acceptance; Java keeps type and variable
	 * names apart, so List<acceptance> acceptance compiles and refers to the static class declared
	 * below.
	 */
	private List<acceptance> acceptance;
	
	 
	
	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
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

	public String getService_charge() {
		return service_charge;
	}

	public void setService_charge(String service_charge) {
		this.service_charge = service_charge;
	}

	public String getTotal_cost() {
		return total_cost;
	}

	public void setTotal_cost(String total_cost) {
		this.total_cost = total_cost;
	}

	public String getRepair_master_name() {
		return repair_master_name;
	}

	public void setRepair_master_name(String repair_master_name) {
		this.repair_master_name = repair_master_name;
	}

	public String getFinished_time() {
		return finished_time;
	}

	public void setFinished_time(String finished_time) {
		this.finished_time = finished_time;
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

	public String getPaid_time() {
		return paid_time;
	}

	public void setPaid_time(String paid_time) {
		this.paid_time = paid_time;
	}

	public String getSort_class() {
		return sort_class;
	}

	public void setSort_class(String sort_class) {
		this.sort_class = sort_class;
	}

	public String getParent_class() {
		return parent_class;
	}

	public void setParent_class(String parent_class) {
		this.parent_class = parent_class;
	}

	public String getServing_time() {
		return serving_time;
	}

	public void setServing_time(String serving_time) {
		this.serving_time = serving_time;
	}
	
	public String getRepair_id() {
		return repair_id;
	}

	public void setRepair_id(String repair_id) {
		this.repair_id = repair_id;
	}

	public String getRepair_status() {
		return repair_status;
	}

	public void setRepair_status(String repair_status) {
		this.repair_status = repair_status;
	}

	public String getRepair_time() {
		return repair_time;
	}

	public void setRepair_time(String repair_time) {
		this.repair_time = repair_time;
	}

	public String getRepair_no() {
		return repair_no;
	}

	public void setRepair_no(String repair_no) {
		this.repair_no = repair_no;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	

	public String getPaid_fee() {
		return paid_fee;
	}

	public void setPaid_fee(String paid_fee) {
		this.paid_fee = paid_fee;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getIs_paid() {
		return is_paid;
	}

	public void setIs_paid(String is_paid) {
		this.is_paid = is_paid;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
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

	

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	

	public String getCancel_reason() {
		return cancel_reason;
	}

	public void setCancel_reason(String cancel_reason) {
		this.cancel_reason = cancel_reason;
	}

	public List<acceptance> getAcceptance() {
		return acceptance;
	}

	public void setAcceptance(List<acceptance> acceptance) {
		this.acceptance = acceptance;
	}

	/**
	 * Leaves out community_name, room_address, owner_name, city_name, come_in_time, come_out_time,
	 * finished_time, repair_master_name and the cost fields service_charge, total_cost,
	 * material_fee and owner_cost, so those never show in a log line; the acceptance list prints
	 * through each element's own toString.
	 */
	@Override
	public String toString() {
		return "RepairBill [paid_time=" + paid_time + ", sort_class="
				+ sort_class + ", parent_class=" + parent_class
				+ ", serving_time=" + serving_time + ", repair_id=" + repair_id
				+ ", repair_status=" + repair_status + ", repair_time="
				+ repair_time + ", repair_no=" + repair_no + ", pay_type="
				+ pay_type + ", description=" + description + ", paid_fee="
				+ paid_fee + ", room_id=" + room_id + ", is_paid=" + is_paid
				+ ", video=" + video + ", images=" + images + ", voice="
				+ voice + ", voice_time=" + voice_time + ", video_img="
				+ video_img + ", cancel_reason=" + cancel_reason
				+ ", acceptance=" + acceptance + "]";
	}
	
	
	/**
	 * Static nested, so it needs no enclosing RepairBill instance and serializes on its own; its
	 * fields match the top-level Acceptance class except that the image list is named images_json,
	 * so the two are not interchangeable.
	 */
	public static class acceptance implements Serializable{
		private String acceptance_id;
		private String accrepair_status;
		private String satisfied;
		private String service_quality;
		private String contents;
		/**
		 * Rating and satisfaction values are kept as text, as in the outer class, with no range
		 * check.
		 */
		private String stars;
		private String post_time;
		private String reply_content;
		private String reply_time;
		/**
		 * Holds image entries as plain strings; the getter hands back the stored list itself.
		 */
		private List<String> images_json;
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
		public List<String> getImages_json() {
			return images_json;
		}
		public void setImages_json(List<String> images_json) {
			this.images_json = images_json;
		}
		
		/**
		 * Prints every field, including the image list through its own toString.
		 */
		@Override
		public String toString() {
			return "acceptance [acceptance_id=" + acceptance_id
					+ ", accrepair_status=" + accrepair_status + ", satisfied="
					+ satisfied + ", service_quality=" + service_quality
					+ ", contents=" + contents + ", stars=" + stars
					+ ", post_time=" + post_time + ", reply_content="
					+ reply_content + ", reply_time=" + reply_time
					+ ", images_json=" + images_json + "]";
		}
	}
	
}
