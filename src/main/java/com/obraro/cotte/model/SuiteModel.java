/*
 * Carries one suite record as a plain bean: twenty-five private String fields, each with a getter
 * that returns it and a setter that replaces it. No method reads or changes any other field, so
 * fields can be set in any order and no call order is required. The class implements Serializable,
 * so every field is part of the form written by Java object serialization.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class structure, so adding,
 * removing or retyping a field changes it and instances serialized before the change fail to
 * deserialize with InvalidClassException.
 */
public class SuiteModel implements Serializable{

	/**
	 * Every field starts as the empty string rather than null, so a fresh instance returns "" from
	 * each getter until a setter runs; a setter passed null stores null, after which that getter
	 * returns null.
	 */
	private String id = "";
	private String suit_name = "";
	private String image = "";
	private String images = "";
	/**
	 * Price, cost price and counts such as sale_num and click_num are held as text with no parsing
	 * or check, so a caller doing arithmetic must parse them and handle "" or non-numeric text
	 * itself.
	 */
	private String price = "";
	private String cost_price = "";
	private String content = "";
	private String jianjie = "";
	private String styles = "";
	/**
	 * The is_ fields are strings, not booleans, and no set of allowed values is enforced here, so
	 * any test on them is a string comparison made by the caller.
	 */
	private String is_sale = "";
	private String is_new = "";
	private String is_hot = "";
	private String design_id = "";
	private String cat_id = "";
	/**
	 * add_time and last_time are plain strings, so this class applies and checks no date format.
	 */
	private String add_time = "";
	private String last_time = "";
	private String sale_num = "";
	private String to_site = "";
	private String is_first = "";
	private String click_num = "";
	private String gallery_listinfo = "";
	private String points = "";
	private String introductions = "";
	private String suitelink = "";
	private String fig_fa = "";
	
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSuit_name() {
		return suit_name;
	}
	public void setSuit_name(String suit_name) {
		this.suit_name = suit_name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCost_price() {
		return cost_price;
	}
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getJianjie() {
		return jianjie;
	}
	public void setJianjie(String jianjie) {
		this.jianjie = jianjie;
	}
	public String getStyles() {
		return styles;
	}
	public void setStyles(String styles) {
		this.styles = styles;
	}
	public String getIs_sale() {
		return is_sale;
	}
	public void setIs_sale(String is_sale) {
		this.is_sale = is_sale;
	}
	public String getIs_new() {
		return is_new;
	}
	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	public String getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}
	public String getDesign_id() {
		return design_id;
	}
	public void setDesign_id(String design_id) {
		this.design_id = design_id;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getLast_time() {
		return last_time;
	}
	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}
	public String getSale_num() {
		return sale_num;
	}
	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}
	public String getTo_site() {
		return to_site;
	}
	public void setTo_site(String to_site) {
		this.to_site = to_site;
	}
	public String getIs_first() {
		return is_first;
	}
	public void setIs_first(String is_first) {
		this.is_first = is_first;
	}
	public String getClick_num() {
		return click_num;
	}
	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}
	public String getGallery_listinfo() {
		return gallery_listinfo;
	}
	public void setGallery_listinfo(String gallery_listinfo) {
		this.gallery_listinfo = gallery_listinfo;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getIntroductions() {
		return introductions;
	}
	public void setIntroductions(String introductions) {
		this.introductions = introductions;
	}
	public String getSuitelink() {
		return suitelink;
	}
	public void setSuitelink(String suitelink) {
		this.suitelink = suitelink;
	}
	public String getFig_fa() {
		return fig_fa;
	}
	public void setFig_fa(String fig_fa) {
		this.fig_fa = fig_fa;
	}
	
	
}
