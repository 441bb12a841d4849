/*
 * Named group of ItemGYInfoModel entries; getList returns the stored list itself.
 */
package com.obraro.cotte.model;

import java.util.List;

public class ItemGYModel {
	private String name;
	private List<ItemGYInfoModel> list;

	public String getName() {
		return name;
	}

	public List<ItemGYInfoModel> getList() {
		return list;
	}
}
