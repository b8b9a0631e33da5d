/*
 * Holds one door key as strings: the door device, the key used to open it, its expiry and flags
 * for the opening channels. Being Serializable lets it travel whole in an intent or bundle.
 * Getters exist for the ids, names, device fields, key, expiry, door type and QR flag. The WIFI,
 * Bluetooth, NFC, online, used and last-open fields can only be set here.
 */
package com.sellenex.lfgj.lingling.bean;

import java.io.Serializable;

/**
 * 门禁钥匙：门禁设备、开门密钥和支持的开门方式
 */
public class YaoShi implements Serializable {
	private String key_id;
	private String door_eq_id;
	private String door_eq_name;
	private String device_sncode;
	private String deviceId;
	/**
	 * Key text for opening the door; the key list does not show it and displays only name, type
	 * and expiry.
	 */
	private String sdkKey;
	private String is_WIFI;
	private String is_Bluetooth;
	/**
	 * QR flag kept as text; this class checks no value format.
	 */
	private String is_QRC;
	private String is_NFC;
	/**
	 * Expiry as text; the key list prints it after a fixed prefix without parsing it.
	 */
	private String sdkKey_time;
	private String last_open_time;
	private String door_type;
	private String is_oneline;
	private String is_used;

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getDoor_eq_id() {
		return door_eq_id;
	}

	public void setDoor_eq_id(String door_eq_id) {
		this.door_eq_id = door_eq_id;
	}

	public String getDoor_eq_name() {
		return door_eq_name;
	}

	public void setDoor_eq_name(String door_eq_name) {
		this.door_eq_name = door_eq_name;
	}

	public String getDevice_sncode() {
		return device_sncode;
	}

	public void setDevice_sncode(String device_sncode) {
		this.device_sncode = device_sncode;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSdkKey() {
		return sdkKey;
	}

	public void setSdkKey(String sdkKey) {
		this.sdkKey = sdkKey;
	}

	public void setIs_WIFI(String is_WIFI) {
		this.is_WIFI = is_WIFI;
	}

	public void setIs_Bluetooth(String is_Bluetooth) {
		this.is_Bluetooth = is_Bluetooth;
	}

	public String getIs_QRC() {
		return is_QRC;
	}

	public void setIs_QRC(String is_QRC) {
		this.is_QRC = is_QRC;
	}

	public void setIs_NFC(String is_NFC) {
		this.is_NFC = is_NFC;
	}

	public String getSdkKey_time() {
		return sdkKey_time;
	}

	public void setSdkKey_time(String sdkKey_time) {
		this.sdkKey_time = sdkKey_time;
	}

	public void setLast_open_time(String last_open_time) {
		this.last_open_time = last_open_time;
	}

	public String getDoor_type() {
		return door_type;
	}

	public void setDoor_type(String door_type) {
		this.door_type = door_type;
	}

	public void setIs_oneline(String is_oneline) {
		this.is_oneline = is_oneline;
	}

	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}
}
