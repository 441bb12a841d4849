/*
 * Carries one ticket record as a Serializable bean of seventeen String fields, each with a getter
 * and setter that only read or replace it. All fields start as the empty string, so an unset field
 * reads as "" rather than null, while a setter given null stores null. Fields are independent and
 * may be set in any order.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class TicketModel implements Serializable{
	
	private String id = "";
	private String debit_name = "";//卡名称
	private String debit_sn = "";//卡密
	/**
	 * The amount is text with no parsing or range check; "50.00" and "" are both accepted, so
	 * callers must parse it themselves.
	 */
	private String money = "";//金额
	private String user_id = "";
	private String source = "";//来源
	private String add_time = "";
	/**
	 * is_used and is_invalid are strings, not booleans, so no allowed values are enforced and any
	 * test on them is a string comparison in the caller.
	 */
	private String is_used = "";
	private String is_invalid = "";//是否有效
	private String cate = "";
	/**
	 * expire_time and soon_time are plain strings; nothing here compares them with the current
	 * time.
	 */
	private String expire_time = "";
	private String debit_t_id = "";
	private String from_uid = "";//购买赠送人
	private String donation_mes = "";
	private String cate_name = "";
	private String soon_time = "";
	
	/**
	 * source_name is separate from source, and setting one never updates the other, so a caller
	 * changing source must set source_name too if both are read.
	 */
	private String source_name = "";
	
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDebit_name() {
		return debit_name;
	}
	public void setDebit_name(String debit_name) {
		this.debit_name = debit_name;
	}
	public String getDebit_sn() {
		return debit_sn;
	}
	public void setDebit_sn(String debit_sn) {
		this.debit_sn = debit_sn;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getIs_used() {
		return is_used;
	}
	public void setIs_used(String is_used) {
		this.is_used = is_used;
	}
	public String getIs_invalid() {
		return is_invalid;
	}
	public void setIs_invalid(String is_invalid) {
		this.is_invalid = is_invalid;
	}
	public String getCate() {
		return cate;
	}
	public void setCate(String cate) {
		this.cate = cate;
	}
	public String getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
	public String getDebit_t_id() {
		return debit_t_id;
	}
	public void setDebit_t_id(String debit_t_id) {
		this.debit_t_id = debit_t_id;
	}
	public String getFrom_uid() {
		return from_uid;
	}
	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}
	public String getDonation_mes() {
		return donation_mes;
	}
	public void setDonation_mes(String donation_mes) {
		this.donation_mes = donation_mes;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public String getSoon_time() {
		return soon_time;
	}
	public void setSoon_time(String soon_time) {
		this.soon_time = soon_time;
	}
	public String getSource_name() {
		return source_name;
	}
	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}
	
	

}
