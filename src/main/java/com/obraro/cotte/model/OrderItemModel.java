/*
 * Serializable goods line of an order: name, image URL, price, size, quantity, fabric, is_measure,
 * son_sn, sn, type and order_id, all Strings.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class OrderItemModel implements Serializable {
	private String goods_name;
	private String img_url;
	private String price;
	private String size;
	private String quantity;
	/**
	 * fabric has a setter but no getter, so a value stored here is reached only through reflection
	 * or serialization.
	 */
	private String fabric;
	/**
	 * is_measure, son_sn, sn, type and order_id have getters only, while the first five fields can
	 * also be set, which lets a caller build a line by hand.
	 */
	private String is_measure;
	private String son_sn;
	private String sn;
	private String type;
	private String order_id;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setFabric(String fabric) {
		this.fabric = fabric;
	}

	public String getIs_measure() {
		return is_measure;
	}

	public String getSon_sn() {
		return son_sn;
	}

	public String getSn() {
		return sn;
	}

	public String getType() {
		return type;
	}

	public String getOrder_id() {
		return order_id;
	}
}
