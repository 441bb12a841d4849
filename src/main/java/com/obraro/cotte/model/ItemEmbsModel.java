/*
 * Read-only name and value pair, both Strings, with getters only.
 */
package com.obraro.cotte.model;

public class ItemEmbsModel {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
