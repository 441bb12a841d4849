/*
 * Serializable product summary with id, work name, description, image URL, price, url, a nested
 * FTPa price holder, an x_user and a local delete flag.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class ProductModel implements Serializable {
	private String id;
	private String work_name;
	private String description;
	private String img_url;
	private String price;
	private String url;
	/**
	 * Java serialization walks every non-transient field, so FTPa, and UserModel as well, must be
	 * Serializable for an instance with these set to serialize without NotSerializableException.
	 */
	private FTPa pa;
	private UserModel x_user;
	/**
	 * Defaults to false and changes only through setIsdelete.
	 */
	private boolean isdelete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWork_name() {
		return work_name;
	}

	public void setWork_name(String work_name) {
		this.work_name = work_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public FTPa getPa() {
		return pa;
	}

	public UserModel getX_user() {
		return x_user;
	}

	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	/**
	 * Static nested, so it holds no hidden reference to an outer ProductModel.
	 */
	public static class FTPa implements Serializable {
		private String price;

		public String getPrice() {
			return price;
		}
	}
}
