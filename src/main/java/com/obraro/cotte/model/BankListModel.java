/*
 * Read-only pair of bank_id and bank strings with getters only.
 */
package com.obraro.cotte.model;

public class BankListModel {
	private String bank_id;
	private String bank;

	public String getBank_id() {
		return bank_id;
	}

	public String getBank() {
		return bank;
	}
}
