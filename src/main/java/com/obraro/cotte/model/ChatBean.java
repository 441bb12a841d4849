/*
 * Serializable, read-only holder for one chat message's content, con_type, to_user and face; with
 * no setters or constructor, its fields are filled from outside the class.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class ChatBean implements Serializable {
	private String content;
	private String con_type;
	private String to_user;
	private String face;

	public String getContent() {
		return content;
	}

	public String getCon_type() {
		return con_type;
	}

	public String getTo_user() {
		return to_user;
	}

	public String getFace() {
		return face;
	}
}
