/*
 * Read-only suit entry of c_id, suit name, image and points, all Strings exposed by getters.
 */
package com.obraro.cotte.model;

public class QQSuitListModel {
	private String c_id;
	private String suit_name;
	private String image;
	private String points;

	public String getC_id() {
		return c_id;
	}

	public String getSuit_name() {
		return suit_name;
	}

	public String getImage() {
		return image;
	}

	public String getPoints() {
		return points;
	}
}
