/*
 * Read-only pair of a part name and a size, both strings.
 */
package com.obraro.cotte.model;

public class RepairLTModel {
	private String part_name;
	private String size;

	public String getPart_name() {
		return part_name;
	}

	public String getSize() {
		return size;
	}
}
