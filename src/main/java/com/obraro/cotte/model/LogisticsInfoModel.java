/*
 * Read-only tracking response of status, state and message Strings plus a list of
 * LogisticsItemModel entries returned by reference.
 */
package com.obraro.cotte.model;

import java.util.List;

public class LogisticsInfoModel {
	private String status;
	private String state;
	private String message;
	private List<LogisticsItemModel> data;

	public String getStatus() {
		return status;
	}

	public String getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public List<LogisticsItemModel> getData() {
		return data;
	}
}
