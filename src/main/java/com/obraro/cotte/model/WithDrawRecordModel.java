/*
 * Read-only record of a bank card, a cash amount, a creation time and a status name, each a
 * string.
 */
package com.obraro.cotte.model;

public class WithDrawRecordModel {
	private String bank_card;
	private String cash_money;
	private String create_time;
	private String staus_name;

	public String getBank_card() {
		return bank_card;
	}

	public String getCash_money() {
		return cash_money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStaus_name() {
		return staus_name;
	}
}
