package com.obraro.cotte.model;

/**
 * Read-only bean of four strings, price included as text, with getters only and no setters.
 */
public class BuyCotteCardModel {
	private String id;
	private String kuka_name;
	private String kuka_num;
	private String sale_price;

	public String getId() {
		return id;
	}

	public String getKuka_name() {
		return kuka_name;
	}

	public String getKuka_num() {
		return kuka_num;
	}

	public String getSale_price() {
		return sale_price;
	}
}
