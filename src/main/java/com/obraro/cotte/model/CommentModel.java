/*
 * Mutable record of one comment: int id, comment_id and cate, uid, user name, avatar, text, a long
 * add_time and a list of image strings.
 */
package com.obraro.cotte.model;

import java.util.List;

public class CommentModel {
	private int id;
	private int comment_id;
	private String uid;
	private String user_name;
	private String avatar;
	private int cate;
	private String content;
	/**
	 * Kept as a long, and only a setter is exposed for it.
	 */
	private long add_time;
	/**
	 * The setter stores the caller's list itself, not a copy, so later edits to that list show
	 * through getImg_list; the field stays null until set.
	 */
	private List<String> img_list;

	public void setId(int id) {
		this.id = id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCate() {
		return cate;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public List<String> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}
}
