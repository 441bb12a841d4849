/*
 * Serializable message record with content, message type and update time. Content and type have
 * setters, while update_time can only be read here.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class XGNotification implements Serializable {
	private String content;
	private String messageType;
	private String update_time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getUpdate_time() {
		return update_time;
	}
}
