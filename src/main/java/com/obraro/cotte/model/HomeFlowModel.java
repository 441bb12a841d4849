/*
 * Read-only feed item of an image, a name and three link fields, link_url, link_clothId and
 * link_articleId, each a String that stays null unless filled.
 */
package com.obraro.cotte.model;

public class HomeFlowModel {
	private String img;
	private String name;
	private String link_url;
	private String link_clothId;
	private String link_articleId;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getLink_clothId() {
		return link_clothId;
	}

	public String getLink_articleId() {
		return link_articleId;
	}
}
