/*
 * One tracking step: a context text and its time, both read-only Strings.
 */
package com.obraro.cotte.model;

public class LogisticsItemModel {
	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}
}
