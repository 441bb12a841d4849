package com.obraro.cotte.model;

/**
 * Read-only bean of three strings with getters only.
 */
public class BuyCotteCoinModel {
	private String id;
	private String facevalue;
	private String integral;

	public String getId() {
		return id;
	}

	public String getFacevalue() {
		return facevalue;
	}

	public String getIntegral() {
		return integral;
	}
}
