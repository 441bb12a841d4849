/*
 * Serializable account record holding one int status and dozens of string fields about the user, a
 * store, contacts, balances, membership and invitations. Most fields have a getter and a setter,
 * but some, such as info, store_id and tel, can only be written through this class. getId is an
 * alias for user_id, and clearAll wipes the instance in place. Numeric-looking values such as
 * money, point, height and weight are strings, so callers must parse them.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class UserModel implements Serializable {
	/**
	 * The only primitive field. It starts at 0, and clearAll puts it back to 0.
	 */
	private int status;
	private String info;
	/**
	 * phonenumber and phone_mob are separate fields; setting one does not change the other.
	 */
	private String phonenumber;
	/**
	 * Store-related fields. store_id, owner_name, fans, popularity, service_num, tel and level
	 * have setters but no getters here.
	 */
	private String store_id;
	private String owner_name;
	private String fans;
	private String popularity;
	private String service_num;
	private String store_name;
	private String tel;
	private String address;
	private String level;
	private String im_wx;
	private String im_qq;
	private String region_name;
	private String description;
	private String store_logo;
	private String fw_description;
	private String fw_logo;
	private String gender;
	private String storelv;
	/**
	 * Account identity fields; getId also returns user_id.
	 */
	private String user_id;
	private String nickname;
	private String user_name;
	private String user_token;
	private String erweima_url;
	private String avatar;
	private String email;
	private String point;
	/**
	 * Body and profile values are kept as text, in whatever unit or format the caller stores.
	 */
	private String height;
	private String weight;
	private String birthday;
	private String pay_password;
	private String phone_mob;
	/**
	 * Money-related values are strings. Parse them before comparing or adding, because string
	 * comparison puts "10" before "9".
	 */
	private String money;
	private String invite;
	private String api_auth_code;
	private String figure_state;
	/**
	 * The membership level id and name are stored separately, and this class does not keep them in
	 * step.
	 */
	private String now_member_lv_id;
	private String now_member_lv_name;
	private String order_first;
	private String share_url;
	private String if_cy;
	private String income;
	private String pay;
	private String auth_status;
	private String bank_status;
	private String bcard;
	private String bank;
	private String invite_name;
	private String use_special;
	private String bdyqr;
	private String cus_num;
	private String ord_num;
	private String service;
	private String style;

	/**
	 * Returns the int status, which is 0 both before any setStatus call and after clearAll.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Overwrites status with no range check, so any int is kept.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * info has no getter here; the value stays until setInfo or clearAll changes it.
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}

	public void setService_num(String service_num) {
		this.service_num = service_num;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getIm_wx() {
		return im_wx;
	}

	public void setIm_wx(String im_wx) {
		this.im_wx = im_wx;
	}

	public String getIm_qq() {
		return im_qq;
	}

	public void setIm_qq(String im_qq) {
		this.im_qq = im_qq;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public void setFw_description(String fw_description) {
		this.fw_description = fw_description;
	}

	public void setFw_logo(String fw_logo) {
		this.fw_logo = fw_logo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setStorelv(String storelv) {
		this.storelv = storelv;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getErweima_url() {
		return erweima_url;
	}

	public void setErweima_url(String erweima_url) {
		this.erweima_url = erweima_url;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getPay_password() {
		return pay_password;
	}

	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}

	public String getPhone_mob() {
		return phone_mob;
	}

	public void setPhone_mob(String phone_mob) {
		this.phone_mob = phone_mob;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getInvite() {
		return invite;
	}

	public void setInvite(String invite) {
		this.invite = invite;
	}

	public String getApi_auth_code() {
		return api_auth_code;
	}

	public void setApi_auth_code(String api_auth_code) {
		this.api_auth_code = api_auth_code;
	}

	public String getFigure_state() {
		return figure_state;
	}

	public void setFigure_state(String figure_state) {
		this.figure_state = figure_state;
	}

	public String getNow_member_lv_id() {
		return now_member_lv_id;
	}

	public void setNow_member_lv_id(String now_member_lv_id) {
		this.now_member_lv_id = now_member_lv_id;
	}

	public String getNow_member_lv_name() {
		return now_member_lv_name;
	}

	public void setNow_member_lv_name(String now_member_lv_name) {
		this.now_member_lv_name = now_member_lv_name;
	}

	public String getOrder_first() {
		return order_first;
	}

	public void setOrder_first(String order_first) {
		this.order_first = order_first;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getIf_cy() {
		return if_cy;
	}

	public void setIf_cy(String if_cy) {
		this.if_cy = if_cy;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getAuth_status() {
		return auth_status;
	}

	public void setAuth_status(String auth_status) {
		this.auth_status = auth_status;
	}

	public String getBank_status() {
		return bank_status;
	}

	public void setBank_status(String bank_status) {
		this.bank_status = bank_status;
	}

	public String getBcard() {
		return bcard;
	}

	public void setBcard(String bcard) {
		this.bcard = bcard;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getInvite_name() {
		return invite_name;
	}

	public void setInvite_name(String invite_name) {
		this.invite_name = invite_name;
	}

	/**
	 * Like the store fields, use_special, service and style can be set here, but no method of this
	 * class reads them back.
	 */
	public void setUse_special(String use_special) {
		this.use_special = use_special;
	}

	public String getBdyqr() {
		return bdyqr;
	}

	public void setBdyqr(String bdyqr) {
		this.bdyqr = bdyqr;
	}

	public String getCus_num() {
		return cus_num;
	}

	public void setCus_num(String cus_num) {
		this.cus_num = cus_num;
	}

	public String getOrd_num() {
		return ord_num;
	}

	public void setOrd_num(String ord_num) {
		this.ord_num = ord_num;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Alias of getUser_id. Both return the same field, so the result is null until a user id is
	 * set and null again after clearAll.
	 */
	public String getId() {
		return user_id;
	}

	/**
	 * Resets this object in place instead of creating a new one, so every part of the program
	 * holding this same reference sees the empty state at once.
	 */
	public void clearAll() {
		// A chained assignment runs right to left: style gets null first, and each field to its
		// left takes the value just assigned, so every listed String field ends up null in one
		// statement. A new field must be added to this chain, or it will keep its value through
		// the reset.
		info = phonenumber = store_id = owner_name = fans = popularity = service_num = store_name = tel =
				address = level = im_wx = im_qq = region_name = description = store_logo = fw_description =
				fw_logo = gender = storelv = user_id = nickname = user_name = user_token = erweima_url =
				avatar = email = point = height = weight = birthday = pay_password = phone_mob = money =
				invite = api_auth_code = figure_state = now_member_lv_id = now_member_lv_name = order_first =
				share_url = if_cy = income = pay = auth_status = bank_status = bcard = bank = invite_name =
				use_special = bdyqr = cus_num = ord_num = service = style = null;
		// status is an int and cannot join the null chain, so it is reset to 0 separately.
		status = 0;
	}
}
