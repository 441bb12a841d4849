/*
 * Simple goods card holding id, image URL, title and price Strings.
 */
package com.obraro.cotte.model;

public class MyGoods {
	private String id;
	private String imageurl;
	private String imgtitle;
	private String price;

	public MyGoods() {
	}

	/**
	 * Fills the three display fields and leaves id null, so call setId afterwards if an id is
	 * needed; the no-argument constructor leaves all four null.
	 */
	public MyGoods(String imageurl, String imgtitle, String price) {
		this.imageurl = imageurl;
		this.imgtitle = imgtitle;
		this.price = price;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImgtitle() {
		return imgtitle;
	}

	public void setImgtitle(String imgtitle) {
		this.imgtitle = imgtitle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
