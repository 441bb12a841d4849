/*
 * Holds five String fields plus a list of OnlineItemModel, so an item can nest child items of the
 * same type to any depth.
 */
package com.obraro.cotte.model;

import java.util.List;

public class OnlineItemModel {
	private String cate_id;
	private String diy_url1;
	private String cate_name;
	private String url;
	private String style;
	/**
	 * list starts null, and its getter returns the stored reference. Callers must null-check it,
	 * and any edits made through it change this item.
	 */
	private List<OnlineItemModel> list;
	public String getCate_id() {
		return cate_id;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public String getDiy_url1() {
		return diy_url1;
	}
	public void setDiy_url1(String diy_url1) {
		this.diy_url1 = diy_url1;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<OnlineItemModel> getList() {
		return list;
	}
	public void setList(List<OnlineItemModel> list) {
		this.list = list;
	}
	
}
