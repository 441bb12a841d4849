/*
 * Image entry with id, book_id and image Strings; id and book_id can be set, but only image can be
 * read back.
 */
package com.obraro.cotte.model;

public class Fab_detial_imgModel {
	private String id;
	private String book_id;
	private String image;

	public void setId(String id) {
		this.id = id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
