/*
 * Holds one record of text fields plus three nested lists of LTModel, so a single instance can
 * carry child records of its own type and form a tree. Every field starts null, including the
 * lists, and each setter stores the given value with no check. The class is not Serializable,
 * unlike some sibling models.
 */
package com.obraro.cotte.model;

import java.util.List;

public class LTModel {

	private String figure_sn;//量体订单号
	private String name;
	private String store_name;
	private String storeid;//店铺id
	private String lasttime;//量体时间
	private String val;
	/**
	 * The short-named fields from lw through kk are all Strings with no unit, range or format
	 * enforced. A reading such as "92.5" stays text, so any numeric use needs the caller to parse
	 * it and to cope with null.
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
	private String jk;//肩宽
	private String hd;
	private String kk;
	/**
	 * comment_type and state_name are stored as given; nothing here maps them to a fixed set of
	 * values.
	 */
	private String comment_type;
	/**
	 * id, figure_sn and liangti_id are three separate identifiers, and setting one leaves the
	 * others untouched.
	 */
	private String id;
	private String state_name;
	private String address;//地址
	/**
	 * time is held apart from lasttime. Each is raw text set on its own, so neither is derived
	 * from the other.
	 */
	private String time;//更新时间
	private String realname;//真实姓名
	private String liangti_id;//量体id
	private String liangti_name;//量体名称
	private String liangti_state;//量体状态
	/**
	 * list1, list2 and list3 start null, so callers must check for null before iterating. A null
	 * list and an empty list are different states here.
	 */
	private List<LTModel> list1;
	private List<LTModel> list2;
	private List<LTModel> list3;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getFigure_sn() {
		return figure_sn;
	}

	public void setFigure_sn(String figure_sn) {
		this.figure_sn = figure_sn;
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

	public String getHd() {
		return hd;
	}

	public void setHd(String hd) {
		this.hd = hd;
	}

	public String getKk() {
		return kk;
	}

	public void setKk(String kk) {
		this.kk = kk;
	}

	public String getComment_type() {
		return comment_type;
	}

	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getState_name() {
		return state_name;
	}

	public void setState_name(String state_name) {
		this.state_name = state_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getLiangti_id() {
		return liangti_id;
	}

	public void setLiangti_id(String liangti_id) {
		this.liangti_id = liangti_id;
	}

	public String getLiangti_name() {
		return liangti_name;
	}

	public void setLiangti_name(String liangti_name) {
		this.liangti_name = liangti_name;
	}

	public String getLiangti_state() {
		return liangti_state;
	}

	public void setLiangti_state(String liangti_state) {
		this.liangti_state = liangti_state;
	}

	/**
	 * Returns the stored reference rather than a copy, so adding to the result edits this model's
	 * list directly.
	 */
	public List<LTModel> getList1() {
		return list1;
	}

	/**
	 * Keeps the caller's list instead of copying it, so later changes the caller makes to that
	 * list also show up here.
	 */
	public void setList1(List<LTModel> list1) {
		this.list1 = list1;
	}

	public List<LTModel> getList2() {
		return list2;
	}

	public void setList2(List<LTModel> list2) {
		this.list2 = list2;
	}

	public List<LTModel> getList3() {
		return list3;
	}

	public void setList3(List<LTModel> list3) {
		this.list3 = list3;
	}
}
