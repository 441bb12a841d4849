/*
 * Holds one record of nine String fields, each behind a getter and setter with no checks. Each
 * field starts as "", so getters never return null unless null is passed to a setter. The class is
 * Serializable.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class HongBaoModel implements Serializable {
	private String id = "";
	private String name = "";
	private String type = "";
	private String bonus_id = "";
	private String add_time = "";
	/**
	 * cash_money is text and must be parsed before any sum; the default "" cannot be parsed as a
	 * number.
	 */
	private String cash_money = "";
	/**
	 * is_open and is_expire are strings, so state checks compare text. Nothing here keeps
	 * is_expire in step with expire.
	 */
	private String is_open = "";
	private String expire = "";
	private String is_expire = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBonus_id() {
		return bonus_id;
	}

	public void setBonus_id(String bonus_id) {
		this.bonus_id = bonus_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCash_money() {
		return cash_money;
	}

	public void setCash_money(String cash_money) {
		this.cash_money = cash_money;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getIs_expire() {
		return is_expire;
	}

	public void setIs_expire(String is_expire) {
		this.is_expire = is_expire;
	}

}
