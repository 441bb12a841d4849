/*
 * Serializable holder for a status pair plus card and firm details. Every field is a String with a
 * plain getter and setter, and nothing is validated or parsed.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes earlier serialized instances fail to deserialize.
 */
public class AuthModel implements Serializable {
	private String status;
	/**
	 * card_name
	 * card
	 * card_due_time : 2014-11-05
	 * firm_name
	 * licence_num
	 * business_lefe : 2014-09-09
	 * org_code
	 */


	private String card_name;
	private String card;
	/**
	 * card_due_time and business_lefe keep their values as raw text, and nothing here checks or
	 * converts the format, so callers must parse them.
	 */
	private String card_due_time;
	private String firm_name;
	private String licence_num;
	private String business_lefe;
	private String org_code;
	/**
	 * statusCode is stored independently of status, and setting one never updates the other.
	 */
	private String statusCode;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCard_due_time() {
		return card_due_time;
	}

	public void setCard_due_time(String card_due_time) {
		this.card_due_time = card_due_time;
	}

	public String getFirm_name() {
		return firm_name;
	}

	public void setFirm_name(String firm_name) {
		this.firm_name = firm_name;
	}

	public String getLicence_num() {
		return licence_num;
	}

	public void setLicence_num(String licence_num) {
		this.licence_num = licence_num;
	}

	public String getBusiness_lefe() {
		return business_lefe;
	}

	public void setBusiness_lefe(String business_lefe) {
		this.business_lefe = business_lefe;
	}

	public String getOrg_code() {
		return org_code;
	}

	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}
