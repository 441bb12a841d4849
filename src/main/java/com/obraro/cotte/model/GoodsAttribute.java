/*
 * Write-only pair of an int id and a name; nothing here reads them back.
 */
package com.obraro.cotte.model;

public class GoodsAttribute {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
