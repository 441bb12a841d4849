/*
 * Read-only goods review of id, avatar, nickname, text, add and order times, and the quality and
 * serve star values; the star values are Strings that callers must parse before they compare or
 * average them.
 */
package com.obraro.cotte.model;

public class GoodsCommentModel {
	private String id;
	private String avatar;
	private String nickname;
	private String content;
	private String addtime;
	private String order_time;
	private String quality_star;
	private String serve_star;

	public String getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getQuality_star() {
		return quality_star;
	}

	public String getServe_star() {
		return serve_star;
	}
}
