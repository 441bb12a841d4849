/*
 * Read-only payment record of id, add time, change_money, type code and type name, all Strings
 * with getters only.
 */
package com.obraro.cotte.model;

public class PayRecordModel {
	private String id;
	private String addtime;
	private String change_money;
	private String type;
	private String type_name;

	public String getId() {
		return id;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getChange_money() {
		return change_money;
	}

	public String getType() {
		return type;
	}

	public String getType_name() {
		return type_name;
	}
}
