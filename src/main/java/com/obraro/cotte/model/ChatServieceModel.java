/*
 * Parcelable record for one chat entry: peer fields, last-message text and date, an unread count,
 * an online flag and a list of ChatBean items. writeToParcel flattens the fields in a fixed order,
 * and CREATOR rebuilds an instance through the private Parcel constructor, which reads them back
 * in that same order.
 */
package com.obraro.cotte.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChatServieceModel implements Parcelable {

	/**
	 * Reads must mirror writeToParcel exactly: seven strings, then the list. Changing the order on
	 * one side only shifts every later value into the wrong field.
	 */
	private ChatServieceModel(Parcel in) {
		nickname = in.readString();
		user_id = in.readString();
		avatar = in.readString();
		lastmsg_con = in.readString();
		lastmsg_date = in.readString();
		noread_count = in.readString();
		online = in.readString();
		// ChatBean's class loader is passed so that the list elements can be recreated when the
		// parcel is read.
		chatBeans = in.readArrayList(ChatBean.class.getClassLoader());
	}
	
	public ChatServieceModel() {}
	
	private static final long serialVersionUID = -5968503378963157287L;
    
    /**
     * Android looks up this public static field named CREATOR to unparcel the class, and newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<ChatServieceModel> CREATOR = new Parcelable.Creator<ChatServieceModel>() {
        @Override
        public ChatServieceModel createFromParcel(Parcel in) {
            return new ChatServieceModel(in);
        }
 
        @Override
        public ChatServieceModel[] newArray(int size) {
            return new ChatServieceModel[size];
        }
    };
	
	private String nickname;
	private String user_id;
	private String avatar;
	private String lastmsg_con;
	private String lastmsg_date;
	/**
	 * The unread count and the online flag are kept as strings, with no numeric or boolean
	 * conversion here.
	 */
	private String noread_count;
	private String online;
	/**
	 * Starts as an empty list, so getChatBeans returns a usable list before any setter call; the
	 * getter returns the live list, so a caller's changes alter this object.
	 */
	private ArrayList<ChatBean> chatBeans = new ArrayList<ChatBean>();
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getLastmsg_con() {
		return lastmsg_con;
	}
	public void setLastmsg_con(String lastmsg_con) {
		this.lastmsg_con = lastmsg_con;
	}
	public String getLastmsg_date() {
		return lastmsg_date;
	}
	public void setLastmsg_date(String lastmsg_date) {
		this.lastmsg_date = lastmsg_date;
	}
	public String getNoread_count() {
		return noread_count;
	}
	public void setNoread_count(String noread_count) {
		this.noread_count = noread_count;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	public ArrayList<ChatBean> getChatBeans() {
		return chatBeans;
	}
	public void setChatBeans(ArrayList<ChatBean> chatBeans) {
		this.chatBeans = chatBeans;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickname);
		dest.writeString(user_id);
		dest.writeString(avatar);
		dest.writeString(lastmsg_con);
		dest.writeString(lastmsg_date);
		dest.writeString(noread_count);
		dest.writeString(online);
		dest.writeList(chatBeans);
	}
}
