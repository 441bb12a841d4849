/*
 * Read-only pair of an id and a name, both strings.
 */
package com.obraro.cotte.model;

public class ServiceStyleModel {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
