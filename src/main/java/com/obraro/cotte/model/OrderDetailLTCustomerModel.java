/*
 * Holds six String fields with plain getters and setters, all null until set; it is not
 * Serializable.
 */
package com.obraro.cotte.model;

public class OrderDetailLTCustomerModel {
	private String realname;
	private String phone;
	private String moditime;
	private String serve_name;
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getModitime() {
		return moditime;
	}
	public void setModitime(String moditime) {
		this.moditime = moditime;
	}
	public String getServe_name() {
		return serve_name;
	}
	public void setServe_name(String serve_name) {
		this.serve_name = serve_name;
	}
	
	/**
	 * These two fields are declared after the first accessors, but their place in the source has
	 * no effect on behaviour; they work like the four fields above.
	 */
	private String liangti_name;
	private String liangti_state_name;
	public String getLiangti_name() {
		return liangti_name;
	}
	public void setLiangti_name(String liangti_name) {
		this.liangti_name = liangti_name;
	}
	public String getLiangti_state_name() {
		return liangti_state_name;
	}
	public void setLiangti_state_name(String liangti_state_name) {
		this.liangti_state_name = liangti_state_name;
	}
	
}
