/*
 * Seller part of the item-detail response. Every field is @Expose'd because DataManager's Gson
 * skips fields without that annotation. Field names must match the JSON keys exactly, underscores
 * included, e.g. "shop_grade". It is Serializable so it can travel inside GoodsInfos in a Bundle.
 */
package com.braravik.wardrobe.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and it changes
 * whenever fields change.
 */
public class SellerInfo implements Serializable{	
	
	@Expose
	private String logo;
	@Expose
	private String type;
	@Expose
	private String title;	
	@Expose
	private String shopID;	
	@Expose
	private String shop_grade;
	@Expose
	private String service;
	
	/**
	 * Scores are kept as strings and rates as floats; a key absent from the JSON leaves a score
	 * null and a rate 0.0.
	 */
	@Expose
	private String desc_score;	
	@Expose
	private String service_score;	
	@Expose
	private String send_score;	
	@Expose
	private float desc_rate;	
	@Expose
	private float service_rate;	
	@Expose
	private float send_rate;		
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShopID() {
		return shopID;
	}
	public void setShopID(String shopID) {
		this.shopID = shopID;
	}
	public String getShop_grade() {
		return shop_grade;
	}
	public void setShop_grade(String shop_grade) {
		this.shop_grade = shop_grade;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	
	public String getDesc_score() {
		return desc_score;
	}
	public void setDesc_score(String desc_score) {
		this.desc_score = desc_score;
	}
	public String getService_score() {
		return service_score;
	}
	public void setService_score(String service_score) {
		this.service_score = service_score;
	}
	public String getSend_score() {
		return send_score;
	}
	public void setSend_score(String send_score) {
		this.send_score = send_score;
	}
	public float getDesc_rate() {
		return desc_rate;
	}
	public void setDesc_rate(float desc_rate) {
		this.desc_rate = desc_rate;
	}
	public float getService_rate() {
		return service_rate;
	}
	public void setService_rate(float service_rate) {
		this.service_rate = service_rate;
	}
	public float getSend_rate() {
		return send_rate;
	}
	public void setSend_rate(float send_rate) {
		this.send_rate = send_rate;
	}
	
}
