/*
 * Read-only recommended entry of id, name, price, likes and url; price and likes stay as text.
 */
package com.obraro.cotte.model;

public class HomeRecModel {
	private String id;
	private String name;
	private String price;
	private String likes;
	private String url;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getLikes() {
		return likes;
	}

	public String getUrl() {
		return url;
	}
}
