/*
 * Holds a record of six String fields behind plain getters and setters, all null until set. It
 * implements Serializable so instances can go through Java serialization.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class LTStoreModel implements Serializable{
	private String company_name;
	private String serve_name;
	private String serve_address;
	private String serve_type;
	/**
	 * region_id and mobile are kept as text, so leading zeros or symbols in them survive. Any
	 * numeric lookup on region_id needs parsing first.
	 */
	private String region_id;
	private String mobile;
	
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getServe_name() {
		return serve_name;
	}
	public void setServe_name(String serve_name) {
		this.serve_name = serve_name;
	}
	public String getServe_address() {
		return serve_address;
	}
	public void setServe_address(String serve_address) {
		this.serve_address = serve_address;
	}
	public String getServe_type() {
		return serve_type;
	}
	public void setServe_type(String serve_type) {
		this.serve_type = serve_type;
	}
	public String getRegion_id() {
		return region_id;
	}
	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
