/*
 * Read-only record of sn, cate_name, price, day, is_used, donation_mes, work_num and expire_time,
 * all Strings. Flags and times such as is_used and expire_time arrive as text, so callers decide
 * how to parse them.
 */
package com.obraro.cotte.model;

public class KuKaModel {
	private String sn;
	private String cate_name;
	private String price;
	private String day;
	private String is_used;
	private String donation_mes;
	private String work_num;
	private String expire_time;

	public String getSn() {
		return sn;
	}

	public String getCate_name() {
		return cate_name;
	}

	public String getPrice() {
		return price;
	}

	public String getDay() {
		return day;
	}

	public String getIs_used() {
		return is_used;
	}

	public String getDonation_mes() {
		return donation_mes;
	}

	public String getWork_num() {
		return work_num;
	}

	public String getExpire_time() {
		return expire_time;
	}
}
