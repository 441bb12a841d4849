/*
 * Named group holding a list of GoodsAttribute entries; it is set-only, and the list is kept by
 * reference.
 */
package com.obraro.cotte.model;

import java.util.List;

public class GoodsKind {
	private String name;
	private List<GoodsAttribute> list;

	public void setName(String name) {
		this.name = name;
	}

	public void setList(List<GoodsAttribute> list) {
		this.list = list;
	}
}
