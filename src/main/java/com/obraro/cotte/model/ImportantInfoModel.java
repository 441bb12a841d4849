/*
 * Read-only id and con_type plus a String array; getContent returns that array itself, not a copy.
 */
package com.obraro.cotte.model;

public class ImportantInfoModel {
	private String id;
	private String con_type;
	private String[] content;

	public String getId() {
		return id;
	}

	public String getCon_type() {
		return con_type;
	}

	public String[] getContent() {
		return content;
	}
}
