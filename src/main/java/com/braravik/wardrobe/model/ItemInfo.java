/*
 * Holds one item's details as Gson reads them from its @Expose fields. Price, counts and status
 * are all kept as strings that callers must parse. It is Serializable, and its comments list holds
 * the Serializable Comment.
 */
package com.braravik.wardrobe.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemInfo implements Serializable{

	@Expose
	private String status;
	@Expose
	private String title;
	@Expose
	private String real_price;
	@Expose
	private String soldout;
	@Expose
	private String comment_num;
	@Expose
	private String img;
	/**
	 * Null when the JSON has no such key.
	 */
	@Expose
	private ArrayList<String> imgs;
	@Expose
	private ArrayList<Comment> comments;

	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public String getReal_price() {
		return real_price;
	}
	public String getSoldout() {
		return soldout;
	}
	public String getComment_num() {
		return comment_num;
	}
	public String getImg() {
		return img;
	}
	public ArrayList<String> getImgs() {
		return imgs;
	}
	public ArrayList<Comment> getComments() {
		return comments;
	}
}
