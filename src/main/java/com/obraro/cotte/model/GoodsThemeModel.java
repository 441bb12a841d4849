/*
 * Read-only entry of id, name and image, with getters only.
 */
package com.obraro.cotte.model;

public class GoodsThemeModel {
	private String id;
	private String name;
	private String image;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
