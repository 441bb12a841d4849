/*
 * Read-only Serializable address entry with eight String fields and only getters; with no setters
 * or constructor, its fields can be filled only by writing them directly, as Gson does.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class AddressModel implements Serializable {
	private String addr_id;
	private String consignee;
	private String region_id;
	private String region_name;
	private String address;
	private String zipcode;
	private String phone_mob;
	/**
	 * Kept as a raw string; nothing here turns it into a boolean.
	 */
	private String def_addr;

	public String getAddr_id() {
		return addr_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public String getDef_addr() {
		return def_addr;
	}
}
