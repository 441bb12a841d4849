/*
 * Pairs an int id, which reads 0 until set, with a titleurl string that stays null until set.
 */
package com.obraro.cotte.model;

public class PhotoModel {
    private int id;
    private String titleurl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitleurl() {
        return titleurl;
    }

    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }
}
