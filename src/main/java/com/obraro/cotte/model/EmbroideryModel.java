/*
 * Serializable read-only record of id, name, imgurl and parentid, all Strings exposed only through
 * getters.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class EmbroideryModel implements Serializable {
	private String id;
	private String name;
	private String imgurl;
	private String parentid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getParentid() {
		return parentid;
	}
}
