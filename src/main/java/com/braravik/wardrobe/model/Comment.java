/*
 * Holds one comment's user name and text as Gson reads them from its @Expose fields; it is
 * Serializable like the ItemInfo that lists it.
 */
package com.braravik.wardrobe.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Comment implements Serializable{

	@Expose
	private String username;
	@Expose
	private String content;

	public String getUsername() {
		return username;
	}
	public String getContent() {
		return content;
	}
}
