/*
 * Read-only entry of id, suit name, image, content and last_price, all Strings supplied from
 * outside because there are no setters or constructor.
 */
package com.obraro.cotte.model;

public class FirstOrderModel {
	private String id;
	private String suit_name;
	private String image;
	private String content;
	private String last_price;

	public String getId() {
		return id;
	}

	public String getSuit_name() {
		return suit_name;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}

	public String getLast_price() {
		return last_price;
	}
}
