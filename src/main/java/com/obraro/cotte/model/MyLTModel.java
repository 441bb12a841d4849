/*
 * Read-only record tying a customer's avatar, name and mobile to liangti_id, ltname and order_id.
 * All six are Strings with getters only, filled from outside the class.
 */
package com.obraro.cotte.model;

public class MyLTModel {
	private String avatar;
	private String customer_name;
	private String customer_mobile;
	private String liangti_id;
	private String ltname;
	private String order_id;

	public String getAvatar() {
		return avatar;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getCustomer_mobile() {
		return customer_mobile;
	}

	public String getLiangti_id() {
		return liangti_id;
	}

	public String getLtname() {
		return ltname;
	}

	public String getOrder_id() {
		return order_id;
	}
}
