/*
 * Read-only goods line of an order detail: name, image, fabric and size, all Strings with getters
 * only.
 */
package com.obraro.cotte.model;

public class ReaparOrderDetailGoodsModel {
	private String goods_name;
	private String img;
	private String fabric;
	private String size;

	public String getGoods_name() {
		return goods_name;
	}

	public String getImg() {
		return img;
	}

	public String getFabric() {
		return fabric;
	}

	public String getSize() {
		return size;
	}
}
