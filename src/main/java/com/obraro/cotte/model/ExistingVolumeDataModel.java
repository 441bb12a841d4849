/*
 * Carries one record as seven String fields with plain getters and setters. Unlike the
 * Serializable models beside it, it does not implement Serializable. Its fields have no
 * initializer, so every getter returns null until the matching setter is called.
 */
package com.obraro.cotte.model;

//线下已有量体数据
public class ExistingVolumeDataModel {
	private String figure_sn;
	private String customer_name;
	private String liangti_name;
	private String lasttime;
	private String customer_mobile;
	/**
	 * is_free is text rather than a boolean, and money_name is kept beside it as a separate
	 * string; the class does not keep the two consistent.
	 */
	private String is_free;
	private String money_name;
	public String getFigure_sn() {
		return figure_sn;
	}
	public void setFigure_sn(String figure_sn) {
		this.figure_sn = figure_sn;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getLiangti_name() {
		return liangti_name;
	}
	public void setLiangti_name(String liangti_name) {
		this.liangti_name = liangti_name;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getCustomer_mobile() {
		return customer_mobile;
	}
	public void setCustomer_mobile(String customer_mobile) {
		this.customer_mobile = customer_mobile;
	}
	public String getIs_free() {
		return is_free;
	}
	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}
	public String getMoney_name() {
		return money_name;
	}
	public void setMoney_name(String money_name) {
		this.money_name = money_name;
	}
	
	
}
