/*
 * Read-only record of customer name and mobile, souce_from, real name and phone, serve name and
 * address, store mobile and lasttime. All nine values are Strings with getters only, so the class
 * cannot change them once filled and does not check phone or time formats.
 */
package com.obraro.cotte.model;

public class LTDetailCusModel {
	private String customer_name;
	private String customer_mobile;
	private String souce_from;
	private String real_name;
	private String phone;
	private String serve_name;
	private String serve_address;
	private String store_mobile;
	private String lasttime;

	public String getCustomer_name() {
		return customer_name;
	}

	public String getCustomer_mobile() {
		return customer_mobile;
	}

	public String getSouce_from() {
		return souce_from;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getServe_name() {
		return serve_name;
	}

	public String getServe_address() {
		return serve_address;
	}

	public String getStore_mobile() {
		return store_mobile;
	}

	public String getLasttime() {
		return lasttime;
	}
}
