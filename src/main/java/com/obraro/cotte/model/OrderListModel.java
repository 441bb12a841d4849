/*
 * Serializable summary of one order for list display: ids, add time, status and its name, store
 * name, repair and payment fields, comment and shipping state, waybill number, and its goods
 * lines. Each String field has a setter, so a caller can build the summary field by field and then
 * add OrderItemModel lines through getListGoods.
 */
package com.obraro.cotte.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderListModel implements Serializable {
	private String order_id;
	private String order_sn;
	private String add_time;
	private String status;
	private String statusname;
	private String store_name;
	private String repair;
	private String is_repair;
	private String repair_status;
	private String sign;
	private String free;
	private String order_amount;
	private String final_amount;
	private String comment_status;
	private String ship_delay;
	private String waybillno;
	/**
	 * Starts as an empty ArrayList rather than null, so getListGoods can be iterated without a
	 * null check; there is no setter, and the getter hands back this same list, so adding to it
	 * fills the order.
	 */
	private List<OrderItemModel> listGoods = new ArrayList<OrderItemModel>();

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Reads the statusname field that setStatusname writes; the getter and the setter spell the
	 * name differently.
	 */
	public String getStatusName() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getRepair() {
		return repair;
	}

	public void setRepair(String repair) {
		this.repair = repair;
	}

	public String getIs_repair() {
		return is_repair;
	}

	public void setIs_repair(String is_repair) {
		this.is_repair = is_repair;
	}

	/**
	 * repair_status, sign and order_amount have setters but no getters, so values stored through
	 * them stay inside the object apart from serialization.
	 */
	public void setRepair_status(String repair_status) {
		this.repair_status = repair_status;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getFinal_amount() {
		return final_amount;
	}

	public void setFinal_amount(String final_amount) {
		this.final_amount = final_amount;
	}

	public String getComment_status() {
		return comment_status;
	}

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}

	public String getShip_delay() {
		return ship_delay;
	}

	public void setShip_delay(String ship_delay) {
		this.ship_delay = ship_delay;
	}

	public String getWaybillno() {
		return waybillno;
	}

	public void setWaybillno(String waybillno) {
		this.waybillno = waybillno;
	}

	public List<OrderItemModel> getListGoods() {
		return listGoods;
	}
}
