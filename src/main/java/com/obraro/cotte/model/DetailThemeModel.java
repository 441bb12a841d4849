/*
 * Holds one record as a flat set of text fields, each with a matching getter and setter and no
 * validation or derived values. Every field is a String that starts as the empty string, so a new
 * instance returns "" rather than null from each getter until a setter runs. Passing null to a
 * setter stores null in place of that default, so code that relies on non-null values must not
 * feed it nulls. The class implements Serializable, so its serialized form follows the field list
 * below and changes whenever a field is added or removed.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class DetailThemeModel implements Serializable {
	private String id = "";
	private String name = "";
	private String category = "";
	/**
	 * price, service_price, base_price and assignprice are all text. Any arithmetic needs the
	 * caller to parse them, and parsing the default "" with Double.parseDouble or Integer.parseInt
	 * throws NumberFormatException, so check for empty values first.
	 */
	private String price = "";
	private String small_img = "";
	private String source_img = "";
	private String brief = "";
	private String content = "";
	private String store = "";
	/**
	 * The is_new, is_hot, is_sale and is_first flags are Strings, not booleans. Tests must compare
	 * text with equals rather than ==, and an unset flag reads as "" rather than false.
	 */
	private String is_new = "";
	private String is_hot = "";
	/**
	 * add_time and last_time keep times as raw text. No parsing or ordering happens here, so any
	 * comparison or formatting is up to the reader.
	 */
	private String add_time = "";
	private String last_time = "";
	private String is_sale = "";
	private String style = "";
	private String service_price = "";
	private String source = "";
	/**
	 * cat_id, design_id and type_id are independent text ids. Nothing here links cat_id to
	 * category or cate_name, so those values can disagree.
	 */
	private String cat_id = "";
	private String design_id = "";
	private String type_id = "";
	private String sale_num = "";
	private String base_price = "";
	private String assignprice = "";
	private String to_site = "";
	private String is_first = "";
	/**
	 * size_list is a single String, not a collection; splitting any entries it holds is left to
	 * callers.
	 */
	private String size_list = "";
	private String size_url = "";
	private String cate_name = "";
	/**
	 * chengfen through fabric_img are stored and returned exactly as given, like the other fields.
	 */
	private String chengfen = "";
	private String yanse = "";
	private String huaxing = "";
	private String shazhi = "";
	private String fabric = "";
	private String fabric_img = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSmall_img() {
		return small_img;
	}

	public void setSmall_img(String small_img) {
		this.small_img = small_img;
	}

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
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

	public String getIs_sale() {
		return is_sale;
	}

	public void setIs_sale(String is_sale) {
		this.is_sale = is_sale;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getService_price() {
		return service_price;
	}

	public void setService_price(String service_price) {
		this.service_price = service_price;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getDesign_id() {
		return design_id;
	}

	public void setDesign_id(String design_id) {
		this.design_id = design_id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getBase_price() {
		return base_price;
	}

	public void setBase_price(String base_price) {
		this.base_price = base_price;
	}

	public String getAssignprice() {
		return assignprice;
	}

	public void setAssignprice(String assignprice) {
		this.assignprice = assignprice;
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

	public String getSize_list() {
		return size_list;
	}

	public void setSize_list(String size_list) {
		this.size_list = size_list;
	}

	public String getSize_url() {
		return size_url;
	}

	public void setSize_url(String size_url) {
		this.size_url = size_url;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getChengfen() {
		return chengfen;
	}

	public void setChengfen(String chengfen) {
		this.chengfen = chengfen;
	}

	public String getYanse() {
		return yanse;
	}

	public void setYanse(String yanse) {
		this.yanse = yanse;
	}

	public String getHuaxing() {
		return huaxing;
	}

	public void setHuaxing(String huaxing) {
		this.huaxing = huaxing;
	}

	public String getShazhi() {
		return shazhi;
	}

	public void setShazhi(String shazhi) {
		this.shazhi = shazhi;
	}

	public String getFabric() {
		return fabric;
	}

	public void setFabric(String fabric) {
		this.fabric = fabric;
	}

	public String getFabric_img() {
		return fabric_img;
	}

	public void setFabric_img(String fabric_img) {
		this.fabric_img = fabric_img;
	}

}
