/*
 * Gathers device identifiers and an installation object id for Gson to write out. It has setters
 * only, and MainActivityTest finds the objectId and mac keys in what the server receives.
 */
package com.braravik.wardrobe.model;

import com.google.gson.annotations.Expose;

public class UserInfo{

	@Expose
	private String android_id;
	@Expose
	private String imei;
	@Expose
	private String mac;
	@Expose
	private String serial_no;
	@Expose
	private String objectId;

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
