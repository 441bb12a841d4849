/*
 * A Serializable data bean with one private field per chat message attribute and a getter and
 * setter for each, except receivePlant, which has only a setter. It holds values and applies no
 * checks, so any id, name or content string, null included, is stored as given.
 */
package com.obraro.cotte.chatWB;

import java.io.Serializable;

public class ChatBean implements Serializable {
	private int id;
	private String msg_id;
	private int action;
	private String userid;
	private String sendusername;
	private String receiveid;
	private String receiveusername;
	/**
	 * No getter exists, so this value can be read only through serialization of the whole object.
	 */
	private String receivePlant;
	private String portrait;
	private String content;
	/**
	 * Stored as a long, unlike the string and int fields around it.
	 */
	private long time;
	private boolean ispinglun;
	private boolean isrobot;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSendusername() {
		return sendusername;
	}

	public void setSendusername(String sendusername) {
		this.sendusername = sendusername;
	}

	public String getReceiveid() {
		return receiveid;
	}

	public void setReceiveid(String receiveid) {
		this.receiveid = receiveid;
	}

	public String getReceiveusername() {
		return receiveusername;
	}

	public void setReceiveusername(String receiveusername) {
		this.receiveusername = receiveusername;
	}

	public void setReceivePlant(String receivePlant) {
		this.receivePlant = receivePlant;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * The boolean getters add the is prefix to field names that already start with is, giving
	 * isIspinglun and isIsrobot.
	 */
	public boolean isIspinglun() {
		return ispinglun;
	}

	public void setIspinglun(boolean ispinglun) {
		this.ispinglun = ispinglun;
	}

	public boolean isIsrobot() {
		return isrobot;
	}

	public void setIsrobot(boolean isrobot) {
		this.isrobot = isrobot;
	}
}
