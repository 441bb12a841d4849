/*
 * Bean of four String fields with paired getters and setters; none has an initializer, so each
 * getter returns null until set, and lasttime is text with no format applied.
 */
package com.obraro.cotte.model;

public class VolumeDataModel {
	private String name;
	private String serve_name;
	private String lasttime;
	private String figure_sn;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getServe_name() {
		return serve_name;
	}
	public void setServe_name(String serve_name) {
		this.serve_name = serve_name;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getFigure_sn() {
		return figure_sn;
	}
	public void setFigure_sn(String figure_sn) {
		this.figure_sn = figure_sn;
	}
	
	
}
