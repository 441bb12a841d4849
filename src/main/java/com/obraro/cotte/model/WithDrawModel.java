/*
 * Serializable bean of five String fields, each starting as the empty string and read or replaced
 * only by its own getter and setter, so an unset field reads as "" while a null passed to a setter
 * is stored.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class WithDrawModel implements Serializable {
	
	private String card_name = "";
	/**
	 * The amount is text, not a number; no parsing or range check happens here.
	 */
	private String money = "";
	private String region_list = "";
	private String bank_list = "";
	private String owner_bank = "";
	
	
	
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getRegion_list() {
		return region_list;
	}
	public void setRegion_list(String region_list) {
		this.region_list = region_list;
	}
	public String getBank_list() {
		return bank_list;
	}
	public void setBank_list(String bank_list) {
		this.bank_list = bank_list;
	}
	public String getOwner_bank() {
		return owner_bank;
	}
	public void setOwner_bank(String owner_bank) {
		this.owner_bank = owner_bank;
	}
	
	
}
