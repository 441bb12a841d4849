/*
 * Pairs cst_id with cst_image through plain accessors; both start null, and nothing ties one to
 * the other.
 */
package com.obraro.cotte.model;

public class ImagesModel {

	private String cst_id;
	private String cst_image;
	
	public String getCst_image() {
		return cst_image;
	}
	public void setCst_image(String cst_image) {
		this.cst_image = cst_image;
	}
	public String getCst_id() {
		return cst_id;
	}
	public void setCst_id(String cst_id) {
		this.cst_id = cst_id;
	}

}
