/*
 * Mutable product detail record: ids of the item, designer and user, names, work name, add time,
 * cloth, description, price, a sale flag, counter description, counter add time and is_counter,
 * url, an image list, a parameter list and a name list. Every field has a setter, but designer_id,
 * user_id and cloth have no getter, so they are only written here.
 */
package com.obraro.cotte.model;

import java.util.List;
import java.util.Map;

public class ProductDetialModel {
	private String id;
	private String designer_id;
	private String user_id;
	private String user_name;
	private String nickname;
	private String designer_name;
	private String work_name;
	private String add_time;
	private String cloth;
	private String description;
	private String price;
	/**
	 * A primitive boolean, so it reads false until setIs_sale(true) is called; its getter follows
	 * the isX pattern as isIs_sale.
	 */
	private boolean is_sale;
	private String counter_description;
	private String counter_add_time;
	/**
	 * Unlike is_sale, is_counter is a String, so callers test its text rather than a boolean.
	 */
	private String is_counter;
	private String url;
	/**
	 * imgs and namelist are null until set, and both are stored and returned by reference, not
	 * copied.
	 */
	private List<String> imgs;
	/**
	 * Each element is a String-to-String map; the list and its maps are kept by reference, so
	 * edits made through getParams_value change this object.
	 */
	private List<Map<String, String>> params_value;
	private List<String> namelist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDesigner_id(String designer_id) {
		this.designer_id = designer_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDesigner_name() {
		return designer_name;
	}

	public void setDesigner_name(String designer_name) {
		this.designer_name = designer_name;
	}

	public String getWork_name() {
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setCloth(String cloth) {
		this.cloth = cloth;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isIs_sale() {
		return is_sale;
	}

	public void setIs_sale(boolean is_sale) {
		this.is_sale = is_sale;
	}

	public String getCounter_description() {
		return counter_description;
	}

	public void setCounter_description(String counter_description) {
		this.counter_description = counter_description;
	}

	public String getCounter_add_time() {
		return counter_add_time;
	}

	public void setCounter_add_time(String counter_add_time) {
		this.counter_add_time = counter_add_time;
	}

	public String getIs_counter() {
		return is_counter;
	}

	public void setIs_counter(String is_counter) {
		this.is_counter = is_counter;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<Map<String, String>> getParams_value() {
		return params_value;
	}

	public void setParams_value(List<Map<String, String>> params_value) {
		this.params_value = params_value;
	}

	public List<String> getNamelist() {
		return namelist;
	}

	public void setNamelist(List<String> namelist) {
		this.namelist = namelist;
	}
}
