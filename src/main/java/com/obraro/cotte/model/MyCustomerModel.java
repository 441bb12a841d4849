/*
 * Read-only record of invitee, nickname, avatar and phone_mob Strings, each with a getter only.
 */
package com.obraro.cotte.model;

public class MyCustomerModel {
	private String invitee;
	private String nickname;
	private String avatar;
	private String phone_mob;

	public String getInvitee() {
		return invitee;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPhone_mob() {
		return phone_mob;
	}
}
