/*
 * Read-only record of one entry's avatar, nickname, mobile number, add time and money, all
 * strings; no method here assigns the fields.
 */
package com.obraro.cotte.model;

public class RecommandModel {
	private String avatar;
	private String nickname;
	private String phone_mob;
	private String add_time;
	private String money;

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getMoney() {
		return money;
	}
}
