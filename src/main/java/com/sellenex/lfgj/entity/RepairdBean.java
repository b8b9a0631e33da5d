/*
 * Holds six repair fields, the come-in, come-out and finished times plus service charge, material
 * fee and owner cost, all as strings with getters and setters. These names also appear as fields
 * in RepairBill, but nothing here copies values between the two classes.
 */
package com.sellenex.lfgj.entity;

import java.io.Serializable;

/**
 * There is no toString override, so printing an instance shows only the class name and hash code.
 */
public class RepairdBean implements Serializable{

	private String come_in_time;
	private String come_out_time;
	private String finished_time;
	private String service_charge;
	private String material_fee;
	private String owner_cost;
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
}
