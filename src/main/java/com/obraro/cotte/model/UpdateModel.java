/*
 * Holds five String fields, each read and replaced through its own getter and setter. Unlike the
 * Serializable models, no field has an initializer, so every getter returns null until its setter
 * runs.
 */
package com.obraro.cotte.model;

public class UpdateModel {
	private String isupdate;
	private String updateversion;
	private String updateUrl;
	private String codeinformation;
	private String large;
	
	
	public String getIsupdate() {
		return isupdate;
	}
	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}
	public String getUpdateversion() {
		return updateversion;
	}
	public void setUpdateversion(String updateversion) {
		this.updateversion = updateversion;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public String getCodeinformation() {
		return codeinformation;
	}
	public void setCodeinformation(String codeinformation) {
		this.codeinformation = codeinformation;
	}
	public String getLarge() {
		return large;
	}
	public void setLarge(String large) {
		this.large = large;
	}
	
	

}
