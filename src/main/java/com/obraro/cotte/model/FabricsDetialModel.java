/*
 * Fabric detail record with name, title, tips, brief, price, unit and store Strings plus a list of
 * image entries.
 */
package com.obraro.cotte.model;

import java.util.List;

public class FabricsDetialModel {
	private String name;
	private String title;
	private String tips;
	private String brief;
	private String price;
	private String unit;
	private String store;
	/**
	 * Marked transient, so Java serialization and mappers that honour the modifier skip it;
	 * setGallery fills it, keeping the caller's list by reference.
	 */
	private transient List<Fab_detial_imgModel> gallery;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getTips() {
		return tips;
	}

	public String getBrief() {
		return brief;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getStore() {
		return store;
	}

	public List<Fab_detial_imgModel> getGallery() {
		return gallery;
	}

	public void setGallery(List<Fab_detial_imgModel> gallery) {
		this.gallery = gallery;
	}
}
