/*
 * Serializable holder for one detail record shaped like the sample above, with each field a String
 * that has a plain getter and setter and no conversion.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so structural changes to this class make earlier serialized
 * instances unreadable.
 */
public class DIYDetailModel implements Serializable{
	/**
	 * {"cst_id": "21",
	 * "cst_name": "脚脚乐 1028-1",
	 * "cst_image": "images/201507/goods_img/8_G_1437026178141.png",
	 * "cst_price": "4",
	 * "cst_market": "0",
	 * "cst_content": "",
	 * "cst_description": "",
	 * "cst_sn": "",
	 * "link_cst": null,
	 * "gallery_list": null,
	 * "img": "",
	 * "size": "1"}
	 */
	private String cst_id;
	private String cst_name;
	private String cst_image;
	/**
	 * cst_price and cst_market stay as text, so a caller doing arithmetic must parse them and
	 * handle empty strings, which the sample shows for several fields.
	 */
	private String cst_price;
	private String cst_market;
	private String cst_content;
	private String cst_description;
	private String cst_sn;
	/**
	 * link_cst and gallery_list are Strings even though the sample carries null for both; they
	 * stay null until set and are never parsed into lists here.
	 */
	private String link_cst;
	private String gallery_list;
	
	private String img;
	/**
	 * size is text as well, a single digit in the sample, and no range is enforced.
	 */
	private String size;
	
	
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
	public String getCst_image() {
		return cst_image;
	}
	public void setCst_image(String cst_image) {
		this.cst_image = cst_image;
	}
	public String getCst_price() {
		return cst_price;
	}
	public void setCst_price(String cst_price) {
		this.cst_price = cst_price;
	}
	public String getCst_market() {
		return cst_market;
	}
	public void setCst_market(String cst_market) {
		this.cst_market = cst_market;
	}
	public String getCst_content() {
		return cst_content;
	}
	public void setCst_content(String cst_content) {
		this.cst_content = cst_content;
	}
	public String getCst_description() {
		return cst_description;
	}
	public void setCst_description(String cst_description) {
		this.cst_description = cst_description;
	}
	public String getCst_sn() {
		return cst_sn;
	}
	public void setCst_sn(String cst_sn) {
		this.cst_sn = cst_sn;
	}
	public String getLink_cst() {
		return link_cst;
	}
	public void setLink_cst(String link_cst) {
		this.link_cst = link_cst;
	}
	public String getGallery_list() {
		return gallery_list;
	}
	public void setGallery_list(String gallery_list) {
		this.gallery_list = gallery_list;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
}
