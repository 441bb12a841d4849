/*
 * Read-only list entry of user id, real name, serve name, address, avatar, mobile, is_free and
 * money_name. is_free is a String rather than a boolean, so callers compare its text, and every
 * field is null until filled from outside.
 */
package com.obraro.cotte.model;

public class MeasurerListModel {
	private String user_id;
	private String real_name;
	private String serve_name;
	private String address;
	private String avatar;
	private String phone_mob;
	private String is_free;
	private String money_name;

	public String getUser_id() {
		return user_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getServe_name() {
		return serve_name;
	}

	public String getAddress() {
		return address;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public String getIs_free() {
		return is_free;
	}

	public String getMoney_name() {
		return money_name;
	}
}
