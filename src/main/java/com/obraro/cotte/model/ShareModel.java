/*
 * Holds one share entry as seven strings: id, avatar, invitee, nickname, phone_mob, add_time and
 * shared. Each has a plain getter and setter and is null until set.
 */
package com.obraro.cotte.model;

/**
 * 来自：分享好友模块
 * 父tab：我
 */
public class ShareModel {
    private String id;
    private String avatar;
    /**
     * invitee and nickname are separate fields; nothing here fills one from the other.
     */
    private String invitee;
    private String nickname;
    /**
     * phone_mob is stored as given, with no format check.
     */
    private String phone_mob;
    private String add_time;
    /**
     * shared is a String, not a boolean, so any flag or count it holds must be read from its text.
     */
    private String shared;

    public String getInvitee() {
        return invitee;
    }

    public void setInvitee(String invitee) {
        this.invitee = invitee;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
