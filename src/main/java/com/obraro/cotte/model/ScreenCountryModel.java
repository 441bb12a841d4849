/*
 * Mutable pair of a region id and a category name; it has the same shape as RegionModel but uses
 * cate_name for the text.
 */
package com.obraro.cotte.model;

public class ScreenCountryModel {
	private String region_id;
	private String cate_name;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
}
