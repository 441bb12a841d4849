package com.obraro.cotte.model;

public class LTItemModel {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
