/*
 * Gson target for the item-detail response, holding its "ItemInfo" and "SellerInfo" objects;
 * Serializable so queryGoodsInfo can put it in a Bundle.
 */
package com.braravik.wardrobe.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsInfos implements Serializable{

	@Expose
	private ItemInfo ItemInfo;	
	@Expose
	private SellerInfo SellerInfo;
	
	public ItemInfo getItemInfo() {
		return ItemInfo;
	}
	public void setItemInfo(ItemInfo itemInfo) {
		ItemInfo = itemInfo;
	}
	public SellerInfo getSellerInfo() {
		return SellerInfo;
	}
	public void setSellerInfo(SellerInfo sellerInfo) {
		SellerInfo = sellerInfo;
	}	
}
