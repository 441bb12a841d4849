/*
 * Serializable catalogue entry holding ids, suit name, image, price, woman_price, xj, content,
 * attr_value and fabric name, all as Strings.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class DIYContent implements Serializable {
	/**
	 * id, woman_price, xj and content have getters only and are filled from outside; c_id,
	 * suit_name, image, price, attr_value and fabric_name also have setters, so a caller can build
	 * or adjust an entry by hand.
	 */
	private String id;
	private String c_id;
	private String suit_name;
	private String image;
	private String price;
	private String woman_price;
	/**
	 * Because the field starts as the empty string rather than null, getXj can be compared with
	 * equals without a null check unless something later assigns null.
	 */
	private String xj = ""; // 面料条目(快捷下单)不带xj, 视为在售
	private String content;
	private String attr_value;
	private String fabric_name;

	public String getId() {
		return id;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getSuit_name() {
		return suit_name;
	}

	public void setSuit_name(String suit_name) {
		this.suit_name = suit_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWoman_price() {
		return woman_price;
	}

	public String getXj() {
		return xj;
	}

	public String getContent() {
		return content;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public String getFabric_name() {
		return fabric_name;
	}

	public void setFabric_name(String fabric_name) {
		this.fabric_name = fabric_name;
	}
}
