/*
 * Read-only view of one customer's details: name, nickname, avatar, gender, birthday, add and
 * last-login times, and the counts in liangti_num, order_num and final_amount_num. All ten fields
 * are Strings with getters only, so numeric values arrive as text and callers must parse them
 * before doing arithmetic.
 */
package com.obraro.cotte.model;

public class CustomerDetailsShowModel {
	private String user_name;
	private String nickname;
	private String avatar;
	private String gender;
	private String birthday;
	private String add_time;
	private String last_login;
	private String liangti_num;
	private String order_num;
	private String final_amount_num;

	public String getUser_name() {
		return user_name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getLast_login() {
		return last_login;
	}

	public String getLiangti_num() {
		return liangti_num;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getFinal_amount_num() {
		return final_amount_num;
	}
}
