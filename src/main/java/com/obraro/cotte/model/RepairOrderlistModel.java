/*
 * Read-only summary of one repair order: ids, add time, price, a status code beside its display
 * name, a receive flag and a waybill number, all strings, plus a list of
 * ReaparOrderDetailGoodsModel entries.
 */
package com.obraro.cotte.model;

import java.util.List;

public class RepairOrderlistModel {
	private String order_id;
	private String order_sn;
	private String add_time;
	private String price;
	private String status;
	private String status_name;
	/**
	 * Stays null unless assigned; there is no default empty list, so check for null before
	 * iterating.
	 */
	private List<ReaparOrderDetailGoodsModel> fx_info;
	private String if_receive;
	private String waybillno;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPrice() {
		return price;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public List<ReaparOrderDetailGoodsModel> getFx_info() {
		return fx_info;
	}

	public String getIf_receive() {
		return if_receive;
	}

	public String getWaybillno() {
		return waybillno;
	}
}
