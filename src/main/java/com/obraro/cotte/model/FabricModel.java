/*
 * Read-only fabric entry of id, name, price and small image URL; price is a String too, so callers
 * parse it themselves.
 */
package com.obraro.cotte.model;

public class FabricModel {
	private String id;
	private String name;
	private String price;
	private String small_img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getSmall_img() {
		return small_img;
	}
}
