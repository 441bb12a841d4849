/*
 * Read-only invoice details in six Strings, com, sn, addr, tel, bank and bank_num, each exposed
 * through a getter only.
 */
package com.obraro.cotte.model;

public class InvoiceModel {
	private String com;
	private String sn;
	private String addr;
	private String tel;
	private String bank;
	private String bank_num;

	public String getCom() {
		return com;
	}

	public String getSn() {
		return sn;
	}

	public String getAddr() {
		return addr;
	}

	public String getTel() {
		return tel;
	}

	public String getBank() {
		return bank;
	}

	public String getBank_num() {
		return bank_num;
	}
}
