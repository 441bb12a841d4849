/*
 * Read-only order record used at two levels: order-wide fields (status, repair, shipping, amounts,
 * payment, address, memo, invoice) and per-goods fields (name, image, price, size, quantity,
 * comment, ids, type). listGoods, listParams and listEmbs hold further OrderModel instances, so
 * child entries reuse this same class, and on a child any field the data does not carry stays
 * null. Scalar fields have getters only, while the three lists have setters, so a caller can
 * attach child lists after the object is built.
 */
package com.obraro.cotte.model;

import java.util.List;

public class OrderModel {
	private String order_id;
	private String order_sn;
	private String status;
	private String statusname;
	private String add_time;
	private String is_repair;
	private String repair;
	private String ship_delay;
	private String comment_status;
	private String waybillno;
	/**
	 * goods_amount through final_amount are Strings, so any arithmetic on them needs parsing by
	 * the caller first.
	 */
	private String goods_amount;
	private String measure_fee;
	private String debit;
	private String money_amount;
	private String order_amount;
	private String final_amount;
	private String payment_name;
	private String ship_name;
	private String ship_mobile;
	private String ship_area;
	private String ship_addr;
	private String memo;
	private String invoice_need;
	private String invoice_type;
	private String invoice_com;
	/**
	 * Typed as Object, so whatever value kind arrives is held unchanged; callers must check its
	 * runtime type before casting.
	 */
	private Object invoice_title;
	private String goods_name;
	private String goods_image;
	private String img_url;
	private String price;
	private String size;
	private String quantity;
	private String comment;
	private String goods_id;
	private String rec_id;
	private String order_goods_id;
	private String type;
	/**
	 * Only listGoods can be read back through a getter; listParams and listEmbs are written
	 * through setters alone, and all three lists are stored by reference, not copied.
	 */
	private List<OrderModel> listGoods;
	private List<OrderModel> listParams;
	private List<OrderModel> listEmbs;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusname() {
		return statusname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getIs_repair() {
		return is_repair;
	}

	public String getRepair() {
		return repair;
	}

	public String getShip_delay() {
		return ship_delay;
	}

	public String getComment_status() {
		return comment_status;
	}

	public String getWaybillno() {
		return waybillno;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getMeasure_fee() {
		return measure_fee;
	}

	public String getDebit() {
		return debit;
	}

	public String getMoney_amount() {
		return money_amount;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getFinal_amount() {
		return final_amount;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public String getShip_name() {
		return ship_name;
	}

	public String getShip_mobile() {
		return ship_mobile;
	}

	public String getShip_area() {
		return ship_area;
	}

	public String getShip_addr() {
		return ship_addr;
	}

	public String getMemo() {
		return memo;
	}

	public String getInvoice_need() {
		return invoice_need;
	}

	public String getInvoice_type() {
		return invoice_type;
	}

	public String getInvoice_com() {
		return invoice_com;
	}

	public Object getInvoice_title() {
		return invoice_title;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getPrice() {
		return price;
	}

	public String getSize() {
		return size;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getComment() {
		return comment;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getRec_id() {
		return rec_id;
	}

	public String getOrder_goods_id() {
		return order_goods_id;
	}

	public String getType() {
		return type;
	}

	public List<OrderModel> getListGoods() {
		return listGoods;
	}

	public void setListGoods(List<OrderModel> listGoods) {
		this.listGoods = listGoods;
	}

	public void setListParams(List<OrderModel> listParams) {
		this.listParams = listParams;
	}

	public void setListEmbs(List<OrderModel> listEmbs) {
		this.listEmbs = listEmbs;
	}
}
