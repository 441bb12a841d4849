/*
 * Serializable read-only item with title, add time and content, so it can be put into Intent
 * extras or Bundles.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class TrainModel implements Serializable {
	private String title;
	private String add_time;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getContent() {
		return content;
	}
}
