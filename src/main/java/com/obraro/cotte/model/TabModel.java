/*
 * Mutable tab entry holding a numeric id, a title, a string id, an image URL and a selected flag.
 */
package com.obraro.cotte.model;

public class TabModel {
	private int id;
	private String title;
	private String strid;
	private String imgurl;
	private boolean isselected;

	/**
	 * Leaves id at 0, every string null and isselected false.
	 */
	public TabModel() {
	}

	public TabModel(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStrid() {
		return strid;
	}

	public void setStrid(String strid) {
		this.strid = strid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Bean-style getter for the boolean field isselected, which is why the name starts with
	 * "isIs".
	 */
	public boolean isIsselected() {
		return isselected;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}
}
