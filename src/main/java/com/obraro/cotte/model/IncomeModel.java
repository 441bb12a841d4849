/*
 * Serializable, read-only income entry of id, name, add time, cash_money, mark, avatar, order sn
 * and turnout, all Strings exposed only through getters. Since every field is a String, an
 * instance can go through Java serialization without extra handling.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class IncomeModel implements Serializable {
	private String id;
	private String name;
	private String add_time;
	private String cash_money;
	private String mark;
	private String avatar;
	private String order_sn;
	private String turnout;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getCash_money() {
		return cash_money;
	}

	public String getMark() {
		return mark;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getTurnout() {
		return turnout;
	}
}
