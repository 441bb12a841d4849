/*
 * Holds addtime, which can be set and read, and approve, which can only be read.
 */
package com.obraro.cotte.model;

public class PublicPraiseCommentModel {
	private String addtime;
	private String approve;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getApprove() {
		return approve;
	}
}
