/*
 * Read-only sn and work_num Strings; with no setters or constructor, both stay null unless filled
 * from outside the class.
 */
package com.obraro.cotte.model;

public class CotteCardModel {
	private String sn;
	private String work_num;

	public String getSn() {
		return sn;
	}

	public String getWork_num() {
		return work_num;
	}
}
