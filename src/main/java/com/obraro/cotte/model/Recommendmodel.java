/*
 * Serializable record of one item: a numeric id and price, text fields and a list of gallery
 * strings. Being Serializable lets an instance travel in Intent extras or Bundles.
 */
package com.obraro.cotte.model;

import java.io.Serializable;
import java.util.List;

public class Recommendmodel implements Serializable {
	private int id;
	private String title;
	private String img;
	private double price;
	private String content;
	private String category;
	/**
	 * setGallery stores the caller's list itself, not a copy, so later changes to that list show
	 * through getGallery; the field stays null until it is set.
	 */
	private List<String> gallery;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<String> getGallery() {
		return gallery;
	}

	public void setGallery(List<String> gallery) {
		this.gallery = gallery;
	}
}
