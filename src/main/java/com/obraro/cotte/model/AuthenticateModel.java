/*
 * Read-only Serializable bean of eighteen String fields, each with a getter and none with a
 * setter, so values arrive only by direct field writes such as Gson deserialization. Every value,
 * numeric ids and card numbers included, stays a String as received.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class AuthenticateModel implements Serializable {
	/**
	 * status and temp_status are separate strings; nothing here relates them or limits their
	 * values.
	 */
	private String status;
	private String temp_status;
	private String fail_reason;
	private String realname;
	private String mobile;
	private String card;
	private String province;
	private String city;
	/**
	 * p_id and c_id are kept beside province and city as separate fields, with no link enforced
	 * between ids and names.
	 */
	private String p_id;
	private String c_id;
	private String bankcard;
	private String bankcard_address;
	private String bank;
	private String bank_id;
	private String card_face_img;
	private String email;
	private String im_weixin;
	private String address;

	public String getStatus() {
		return status;
	}

	public String getTemp_status() {
		return temp_status;
	}

	public String getFail_reason() {
		return fail_reason;
	}

	public String getRealname() {
		return realname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCard() {
		return card;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getP_id() {
		return p_id;
	}

	public String getC_id() {
		return c_id;
	}

	public String getBankcard() {
		return bankcard;
	}

	public String getBankcard_address() {
		return bankcard_address;
	}

	public String getBank() {
		return bank;
	}

	public String getBank_id() {
		return bank_id;
	}

	public String getCard_face_img() {
		return card_face_img;
	}

	public String getEmail() {
		return email;
	}

	public String getIm_weixin() {
		return im_weixin;
	}

	public String getAddress() {
		return address;
	}
}
