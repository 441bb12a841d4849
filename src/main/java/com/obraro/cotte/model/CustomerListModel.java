/*
 * Serializable record for one customer row, holding contact and store fields, state and timestamp
 * strings, many short-keyed values, and an application flag with its time, all as Strings. Each
 * field has a plain getter and setter, and fields are declared in several places between the
 * methods. The class keeps no links between related fields, so each one must be set separately.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; any added,
 * removed or retyped field changes it, and earlier serialized instances then fail to deserialize.
 */
public class CustomerListModel implements Serializable{

	/**
	 * {
	 * "type": "1",
	 * "store_id": "1_1",
	 * "lw": "10",
	 * "xw": "10",
	 * "zyw": "10",
	 * "tw": "10",
	 * "stw": "10",
	 * "zjk": "10",
	 * "zxc": "10",
	 * "yxc": "10",
	 * "qjk": "10",
	 * "hyjc": "10",
	 * "hyc": "10",
	 * "qyj": "10",
	 * "yw": "10",
	 * "tgw": "10",
	 * "td": "10",
	 * "hyg": "10",
	 * "qyg": "10",
	 * "zkc": "10",
	 * "ykc": "10",
	 * "xiw": "10",
	 * "jk": "10",
	 * "mjhyc": "10",
	 * "dyhyc": "10",
	 * "hd": "10",
	 * "is_apply": "1",
	 * "time": "2015-04-11 06:01:25"
	 * }
	 */
	private String type;
	private String storeid;
	/**
	 * nickname, name and customer_name are three independent fields, and setting one never fills
	 * the others, so display code must read the one that was populated.
	 */
	private String nickname;
	private String customer_name;
	/**
	 * customer_mobile, phone and tel are likewise separate strings with no fallback between them.
	 */
	private String customer_mobile;
	private String figure_sn;
	/**
	 * firsttime and lasttime, like date, create_date, apply_date and time, are stored as unparsed
	 * text, so ordering or comparing them needs parsing by the caller.
	 */
	private String firsttime;
	private String address;
	/**
	 * figure_state and figure_type are separate from figure, and none of them is checked against a
	 * fixed set of values here.
	 */
	private String figure_state;
	private String figure_type;
	private String lasttime;
	private String val;
	private String store_name;
	private String date;
	private String tel;

	/**
	 * region_name, store_name and address are independent strings, and none is derived from
	 * another.
	 */
	private String region_name;
	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_mobile() {
		return customer_mobile;
	}

	public void setCustomer_mobile(String customer_mobile) {
		this.customer_mobile = customer_mobile;
	}

	/**
	 * These accessors use fields declared further down; Java resolves field names regardless of
	 * declaration order.
	 */
	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getFigure() {
		return figure;
	}

	public void setFigure(String figure) {
		this.figure = figure;
	}

	/**
	 * status holds the raw value as received, and no status codes are defined or checked in this
	 * class.
	 */
	private String status;
	private String order_num;
	private String figure;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * is_apply is held as text rather than a boolean, so callers must compare string values, and
	 * null means it was never set.
	 */
	private String is_apply;
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * getName returns name only and does not fall back to nickname or customer_name when name is
	 * null.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLw() {
		return lw;
	}

	public void setLw(String lw) {
		this.lw = lw;
	}

	public String getXw() {
		return xw;
	}

	public void setXw(String xw) {
		this.xw = xw;
	}

	public String getZyw() {
		return zyw;
	}

	public void setZyw(String zyw) {
		this.zyw = zyw;
	}

	public String getTw() {
		return tw;
	}

	public void setTw(String tw) {
		this.tw = tw;
	}

	public String getStw() {
		return stw;
	}

	public void setStw(String stw) {
		this.stw = stw;
	}

	public String getZjk() {
		return zjk;
	}

	public void setZjk(String zjk) {
		this.zjk = zjk;
	}

	public String getZxc() {
		return zxc;
	}

	public void setZxc(String zxc) {
		this.zxc = zxc;
	}

	public String getYxc() {
		return yxc;
	}

	public void setYxc(String yxc) {
		this.yxc = yxc;
	}

	public String getQjk() {
		return qjk;
	}

	public void setQjk(String qjk) {
		this.qjk = qjk;
	}

	public String getHyjc() {
		return hyjc;
	}

	public void setHyjc(String hyjc) {
		this.hyjc = hyjc;
	}

	public String getHyc() {
		return hyc;
	}

	public void setHyc(String hyc) {
		this.hyc = hyc;
	}

	public String getQyj() {
		return qyj;
	}

	public void setQyj(String qyj) {
		this.qyj = qyj;
	}

	public String getYw() {
		return yw;
	}

	public void setYw(String yw) {
		this.yw = yw;
	}

	public String getTgw() {
		return tgw;
	}

	public void setTgw(String tgw) {
		this.tgw = tgw;
	}

	public String getTd() {
		return td;
	}

	public void setTd(String td) {
		this.td = td;
	}

	public String getHyg() {
		return hyg;
	}

	public void setHyg(String hyg) {
		this.hyg = hyg;
	}

	public String getQyg() {
		return qyg;
	}

	public void setQyg(String qyg) {
		this.qyg = qyg;
	}

	public String getZkc() {
		return zkc;
	}

	public void setZkc(String zkc) {
		this.zkc = zkc;
	}

	public String getYkc() {
		return ykc;
	}

	public void setYkc(String ykc) {
		this.ykc = ykc;
	}

	public String getXiw() {
		return xiw;
	}

	public void setXiw(String xiw) {
		this.xiw = xiw;
	}

	public String getJk() {
		return jk;
	}

	public void setJk(String jk) {
		this.jk = jk;
	}

	public String getMjhyc() {
		return mjhyc;
	}

	public void setMjhyc(String mjhyc) {
		this.mjhyc = mjhyc;
	}

	public String getDyhyc() {
		return dyhyc;
	}

	public void setDyhyc(String dyhyc) {
		this.dyhyc = dyhyc;
	}

	public String getHd() {
		return hd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public String getIs_apply() {
		return is_apply;
	}

	public void setIs_apply(String is_apply) {
		this.is_apply = is_apply;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * type : 1          div1
	 * store_id : 1_1    会员
	 * nickname : 天堂   div2
	 * lw : 10
	 * xw : 10
	 * zyw : 10
	 * tw : 10
	 * stw : 10
	 * zjk : 10
	 * zxc : 10
	 * yxc : 10
	 * qjk : 10
	 * hyjc : 10
	 * hyc : 10
	 * qyj : 10
	 * yw : 10
	 * tgw : 10
	 * td : 10
	 * hyg : 10
	 * qyg : 10
	 * zkc : 10
	 * ykc : 10
	 * xiw : 10
	 * jk : 10
	 * mjhyc : 10
	 * dyhyc : 10
	 * hd : 12
	 * is_apply : 0   体验申请状态  div5
	 * time : 2015-04-13 12:00:00  体验申请时间，申请状态为1是就有值
	 */
	private String name;
	private String phone;
	/**
	 * Each of these short-keyed fields holds one value as a String, and each shows a number in the
	 * sample records; arithmetic needs parsing by the caller and must handle null or non-numeric
	 * text.
	 */
	private String lw;
	private String xw;
	private String zyw;
	private String tw;
	private String stw;
	private String zjk;
	private String zxc;
	private String yxc;
	private String qjk;
	private String hyjc;
	private String hyc;
	private String qyj;
	private String yw;
	private String tgw;
	private String td;
	private String hyg;
	private String qyg;
	private String zkc;
	private String ykc;
	private String xiw;
	private String jk;
	private String mjhyc;
	private String dyhyc;
	private String hd;
	/**
	 * kk appears in neither sample record and is set only through setKk.
	 */
	private String kk;

	public String getKk() {
		return kk;
	}

	public void setKk(String kk) {
		this.kk = kk;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	private String create_date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getApply_date() {
		return apply_date;
	}

	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}

	public String getFigure_state() {
		return figure_state;
	}

	public void setFigure_state(String figure_state) {
		this.figure_state = figure_state;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getFirsttime() {
		return firsttime;
	}

	public void setFirsttime(String firsttime) {
		this.firsttime = firsttime;
	}

	public String getFigure_type() {
		return figure_type;
	}

	public void setFigure_type(String figure_type) {
		this.figure_type = figure_type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNamesortletter() {
		return namesortletter;
	}

	public void setNamesortletter(String namesortletter) {
		this.namesortletter = namesortletter;
	}

	/**
	 * apply_date and time are separate fields, so one may hold a value while the other is null,
	 * and code reading an application time must choose which one the source fills.
	 */
	private String apply_date;
	private String time;
	private String avatar;
	/**
	 * namesortletter is never computed from any name field here; it stays null unless
	 * setNamesortletter is called.
	 */
	private String namesortletter;

	public String getFigure_sn() {
		return figure_sn;
	}

	public void setFigure_sn(String figure_sn) {
		this.figure_sn = figure_sn;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}
}
