/*
 * Holds one record of six String fields with plain getters and setters, all null until set. It is
 * Serializable for Java serialization.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

//附近门店
public class NearbyStoreModel implements Serializable{
	private String idserve;
	private String serve_name;
	private String store_mobile;
	private String serve_address;
	/**
	 * is_free and money_name share names with fields in ExistingVolumeDataModel, but the two
	 * classes are unrelated types. Values must be copied between them field by field.
	 */
	private String is_free;
	private String money_name;
	public String getIdserve() {
		return idserve;
	}
	public void setIdserve(String idserve) {
		this.idserve = idserve;
	}
	public String getServe_name() {
		return serve_name;
	}
	public void setServe_name(String serve_name) {
		this.serve_name = serve_name;
	}
	public String getStore_mobile() {
		return store_mobile;
	}
	public void setStore_mobile(String store_mobile) {
		this.store_mobile = store_mobile;
	}
	public String getServe_address() {
		return serve_address;
	}
	public void setServe_address(String serve_address) {
		this.serve_address = serve_address;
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
