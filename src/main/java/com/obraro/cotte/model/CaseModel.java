package com.obraro.cotte.model;

import java.util.ArrayList;

/**
 * Write-only holder: description and urls have setters but no getters, and the urls list is stored
 * by reference.
 */
public class CaseModel {
	private String description;
	private ArrayList<String> urls;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}
}
