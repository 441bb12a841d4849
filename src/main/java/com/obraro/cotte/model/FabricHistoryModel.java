/*
 * Record of one fabric order line: id, order id, order sn and amount, status with its formatted
 * text, name, brief, category and small image.
 */
package com.obraro.cotte.model;

public class FabricHistoryModel {
	private String id;
	private String order_id;
	private String order_sn;
	private String order_amount;
	private String status;
	private String format_status;
	private String name;
	private String brief;
	private String category;
	private String small_img;

	public String getId() {
		return id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * status and format_status are the only fields with setters, so a caller can update an item's
	 * state in place without rebuilding it; the two are independent, and setting one leaves the
	 * other unchanged.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getFormat_status() {
		return format_status;
	}

	public void setFormat_status(String format_status) {
		this.format_status = format_status;
	}

	public String getName() {
		return name;
	}

	public String getBrief() {
		return brief;
	}

	public String getCategory() {
		return category;
	}

	public String getSmall_img() {
		return small_img;
	}
}
