/*
 * Holds a response envelope: an integer state, an integer data version, an icon string, a payload
 * kept as a string in return_data, and upgrade text and address.
 */
package com.sellenex.lfgj.entity;

public class ReturnResponse{
	/**
	 * Both ints default to 0 when never set, so 0 cannot tell an absent value from a real zero.
	 */
	int state;
	int data_ver;
	String icon;
	/**
	 * Stored unparsed; callers decode it themselves.
	 */
	String return_data;
	String upgrade_info;//升级内容
	String upgrade_url;//升级地址
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getData_ver() {
		return data_ver;
	}
	public void setData_ver(int data_ver) {
		this.data_ver = data_ver;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getReturn_data() {
		return return_data;
	}
	public void setReturn_data(String return_data) {
		this.return_data = return_data;
	}
	
	public String getUpgrade_info() {
		return upgrade_info;
	}
	public void setUpgrade_info(String upgrade_info) {
		this.upgrade_info = upgrade_info;
	}
	public String getUpgrade_url() {
		return upgrade_url;
	}
	public void setUpgrade_url(String upgrade_url) {
		this.upgrade_url = upgrade_url;
	}
	@Override
	public String toString() {
		return "ReturnResponse [state=" + state + ", data_ver=" + data_ver
				+ ", icon=" + icon + ", return_data=" + return_data
				+ ", upgrade_info=" + upgrade_info + ", upgrade_url="
				+ upgrade_url + "]";
	}
	
}
