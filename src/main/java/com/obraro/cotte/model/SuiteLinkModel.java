/*
 * Read-only suite entry: id, name, image and two separate prices, price and woman_price, each kept
 * as a string.
 */
package com.obraro.cotte.model;

public class SuiteLinkModel {
	private String id;
	private String suit_name;
	private String image;
	private String price;
	private String woman_price;

	public String getId() {
		return id;
	}

	public String getSuit_name() {
		return suit_name;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getWoman_price() {
		return woman_price;
	}
}
