/*
 * Read-only detail record for one repair order: address, amounts, names, status text and time, all
 * strings, plus a list of RepairMethodModel entries and a separate string form of them. Only the
 * two method fields have setters. Amount fields such as coin, final_amount, money_amount and price
 * are strings, so callers must parse them before doing arithmetic.
 */
package com.obraro.cotte.model;

import java.util.List;

public class RepairOrderDetailsModel {
	private String address;
	private String coin;
	private String final_amount;
	private String free;
	private String goods_name;
	private String gy_method;
	private String liangti_name;
	private String money_amount;
	private String price;
	private String reason;
	private String sign;
	private String status_name;
	private String store_name;
	private String to_time;
	/**
	 * Nothing in this class builds fx_methodstr from fx_method, so code that changes one must set
	 * the other itself.
	 */
	private List<RepairMethodModel> fx_method;
	private String fx_methodstr;

	public String getAddress() {
		return address;
	}

	public String getCoin() {
		return coin;
	}

	public String getFinal_amount() {
		return final_amount;
	}

	public String getFree() {
		return free;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGy_method() {
		return gy_method;
	}

	public String getLiangti_name() {
		return liangti_name;
	}

	public String getMoney_amount() {
		return money_amount;
	}

	public String getPrice() {
		return price;
	}

	public String getReason() {
		return reason;
	}

	public String getSign() {
		return sign;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getTo_time() {
		return to_time;
	}

	public List<RepairMethodModel> getFx_method() {
		return fx_method;
	}

	public void setFx_method(List<RepairMethodModel> fx_method) {
		this.fx_method = fx_method;
	}

	public String getFx_methodstr() {
		return fx_methodstr;
	}

	public void setFx_methodstr(String fx_methodstr) {
		this.fx_methodstr = fx_methodstr;
	}
}
