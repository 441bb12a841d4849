/*
 * Serializable notification with id, title, content, str_content and add time, plus two mutable
 * flags, is_read and isdelete.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class NotificationModel implements Serializable {
	private String id;
	private String title;
	private String content;
	private String str_content;
	private String add_time;
	/**
	 * A String with a setter, so a caller can mark the notification read in place.
	 */
	private String is_read;
	/**
	 * Plain boolean, false by default, changed only through setIsdelete and touching no other
	 * field.
	 */
	private boolean isdelete;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getStr_content() {
		return str_content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}
}
