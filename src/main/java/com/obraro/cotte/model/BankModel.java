/*
 * Holds one bank entry as four strings; only bank and bank_id have setters, so id and bank_card
 * are filled only by direct field writes.
 */
package com.obraro.cotte.model;

public class BankModel {
	private String id;
	private String bank;
	private String bank_card;
	private String bank_id;

	public String getId() {
		return id;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBank_card() {
		return bank_card;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
}
