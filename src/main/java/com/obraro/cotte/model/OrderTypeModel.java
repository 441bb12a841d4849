/*
 * Read-only pair of a status id and its name, both Strings.
 */
package com.obraro.cotte.model;

public class OrderTypeModel {
	private String status_id;
	private String status_name;

	public String getStatus_id() {
		return status_id;
	}

	public String getStatus_name() {
		return status_name;
	}
}
