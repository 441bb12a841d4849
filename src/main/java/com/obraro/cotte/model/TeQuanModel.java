/*
 * Read-only record of a category name, sn, work number and description, all strings.
 */
package com.obraro.cotte.model;

public class TeQuanModel {
	private String cate_name;
	private String sn;
	private String work_num;
	private String description;

	public String getCate_name() {
		return cate_name;
	}

	public String getSn() {
		return sn;
	}

	public String getWork_num() {
		return work_num;
	}

	public String getDescription() {
		return description;
	}
}
