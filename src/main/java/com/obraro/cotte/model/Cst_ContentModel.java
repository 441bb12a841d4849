/*
 * Serializable product entry that pairs catalogue text fields, like the sample record above, with
 * client-side selection state: first-display and size-selected flags, a selected id and size,
 * chosen numbers and a size URL. Every field goes through plain accessors, except fangge and
 * caizhi, which are also public.
 */
package com.obraro.cotte.model;

import java.io.Serializable;
import java.util.List;

//json: "json":[
//
//{"cst_dis_image": "images/system/19.jpg",
//		"show_price": "0.01万元",
//		"cst_id": "23",
//		"cst_name": "古濯众沙棹-25A",
//		"cst_cate": "gz",
//		"cst_cost": "一万元",
//		"cst_price": "0.01",
//		"cst_image": "images/system/19.jpg",
//		"cst_description": "22223",
//		"link_cst": "",
//		"gallery": [],
//		"show_cost": "一万元"
//}


public class Cst_ContentModel implements Serializable {

	/**
	 * The explicit serialVersionUID keeps earlier serialized instances readable after compatible
	 * field changes; changing this number makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 16232434L;
	/**
	 * isfirst starts true while isselectsize starts false; isselect and selectid start at the Java
	 * defaults, false and 0.
	 */
	private boolean isfirst=true;
	private boolean isselectsize=false;
	//"cst_dis_image": "images/system/19.jpg",
	private String cst_dis_image;
	//"show_price": "0.01万元",
	private String show_price;
	//"cst_id": "23",
	private String cst_id;
	// "cst_name": "古濯众沙棹-25A",
	private String cst_name;
	// "cst_cate": "gz",
	private String cst_cate;
	// "cst_cost": "一万元",
	private String cst_cost;
	//"cst_price": "0.01",
	private String cst_price;
	//"cst_image": "images/system/19.jpg",
	private String cst_image;
	// "cst_description": "22223",
	private String cst_description;
	/**
	 * selectnumber and gallery stay null until set, and serializing needs the assigned List
	 * implementations and their contents to be serializable.
	 */
	private List<String>selectnumber;
	private List<String> gallery;
	/**
	 * sizeurl, selectid, isselect and size have no key in the sample record, and they are filled
	 * only through their setters.
	 */
	private String sizeurl;
	private int selectid;
	private boolean isselect;
	private String size;
	/**
	 * These are public fields that also have getters and setters, so code may bypass the
	 * accessors; both routes read and write the same value.
	 */
	public String fangge;
	public String caizhi;


	public boolean isIsfirst() {
		return isfirst;
	}
	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}
	public boolean isIsselectsize() {
		return isselectsize;
	}
	public void setIsselectsize(boolean isselectsize) {
		this.isselectsize = isselectsize;
	}
	public List<String> getGallery() {
		return gallery;
	}
	public String getCaizhi() {
		return caizhi;
	}
	public void setCaizhi(String caizhi) {
		this.caizhi = caizhi;
	}
	public String getFangge() {
		return fangge;
	}
	public void setFangge(String fangge) {
		this.fangge = fangge;
	}
	public void setGallery(List<String> gallery) {
		this.gallery = gallery;
	}
	public String getSizeurl() {
		return sizeurl;
	}
	public void setSizeurl(String sizeurl) {
		this.sizeurl = sizeurl;
	}
	public List<String> getSelectnumber() {
		return selectnumber;
	}
	public void setSelectnumber(List<String> selectnumber) {
		this.selectnumber = selectnumber;
	}
	public String getCst_id() {
		return cst_id;
	}
	public void setCst_id(String cst_id) {
		this.cst_id = cst_id;
	}
	public String getCst_name() {
		return cst_name;
	}
	public void setCst_name(String cst_name) {
		this.cst_name = cst_name;
	}
	public String getCst_cate() {
		return cst_cate;
	}
	public void setCst_cate(String cst_cate) {
		this.cst_cate = cst_cate;
	}
	public String getCst_cost() {
		return cst_cost;
	}
	public void setCst_cost(String cst_cost) {
		this.cst_cost = cst_cost;
	}
	/**
	 * Price and cost are kept as strings exactly as received: in the sample, cst_price is a plain
	 * number while show_price carries a unit. Nothing here converts between them.
	 */
	public String getCst_price() {
		return cst_price;
	}
	public void setCst_price(String cst_price) {
		this.cst_price = cst_price;
	}
	public String getCst_image() {
		return cst_image;
	}
	public void setCst_image(String cst_image) {
		this.cst_image = cst_image;
	}
	public String getCst_dis_image() {
		return cst_dis_image;
	}
	public void setCst_dis_image(String cst_dis_image) {
		this.cst_dis_image = cst_dis_image;
	}
	public String getCst_description() {
		return cst_description;
	}
	public void setCst_description(String cst_description) {
		this.cst_description = cst_description;
	}
	public String getShow_price() {
		return show_price;
	}
	public void setShow_price(String show_price) {
		this.show_price = show_price;
	}

	public int getSelectid() {
		return selectid;
	}

	public void setSelectid(int selectid) {
		this.selectid = selectid;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
