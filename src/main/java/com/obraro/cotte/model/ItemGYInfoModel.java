/*
 * Holds a single fname String, readable through its getter only.
 */
package com.obraro.cotte.model;

public class ItemGYInfoModel {
	private String fname;

	public String getFname() {
		return fname;
	}
}
