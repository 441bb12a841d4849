/*
 * Mutable pair of a brand id and its category name, both strings.
 */
package com.obraro.cotte.model;

public class ScreenBrandModel {
	private String brand_id;
	private String cate_name;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
}
