/*
 * One entry of the item-list response, parsed by queryItemList into an ArrayList; only the ID,
 * image and price strings are filled.
 */
package com.braravik.wardrobe.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Water implements Serializable{

	/**
	 * The fixed value keeps the serialized version unchanged when fields are edited.
	 */
	private static final long serialVersionUID = -7953487386767514345L;
	@Expose
	private String IID;		
	@Expose
	private String img; 

	@Expose
	private String real_price;
	
	public String getIID() {
		return IID;
	}
	public void setIID(String iID) {
		IID = iID;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getReal_price() {
		return real_price;
	}
	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

}
