/*
 * Describes one pattern item through a plain getter and setter per field: name, stock, category,
 * fabric code, price, message, images, colour, figure, sex, click count, v_yinhua, link_list, size
 * and three emb_ settings. It is Serializable and every field is a String or an int, so an
 * instance can pass whole through Java serialization.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

public class PatternModel implements Serializable { //实现序列化接口
    /**
     * Kept fixed at 1L so that serialized instances still match this class; changing it makes
     * readObject reject data written earlier with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The three emb_ fields are independent strings, and nothing here requires all three to be set
     * together.
     */
    private String emb_color;
    private String emb_font;
    private String emb_site;
    /**
     * The int fields (v_id, v_store, v_clicknum and v_yinhua) default to 0, so an unset value
     * cannot be told apart from a real 0.
     */
    private int v_id;
    private String v_name;
    private int v_store;
    private String v_cate;
    private String v_fabric_sn;
    /**
     * v_price is text rather than a number, so arithmetic on it needs parsing first, and a
     * malformed string only fails at that point.
     */
    private String v_price;
    private String v_message;
    private String v_image;
    private String v_dis_image;
    private String v_color;
    private String v_figure;
    private int v_clicknum;
    private String v_sex;
    private int v_yinhua;
    /**
     * link_list is held as one String, not a List, so this class stores it without splitting.
     */
    private String link_list;
    private String size;

    public String getV_message() {
        return v_message;
    }

    public void setV_message(String v_message) {
        this.v_message = v_message;
    }

    public int getV_id() {
        return v_id;
    }

    public void setV_id(int v_id) {
        this.v_id = v_id;
    }

    public String getV_name() {
        return v_name;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public int getV_store() {
        return v_store;
    }

    public void setV_store(int v_store) {
        this.v_store = v_store;
    }

    public String getV_cate() {
        return v_cate;
    }

    public void setV_cate(String v_cate) {
        this.v_cate = v_cate;
    }

    public String getV_fabric_sn() {
        return v_fabric_sn;
    }

    public void setV_fabric_sn(String v_fabric_sn) {
        this.v_fabric_sn = v_fabric_sn;
    }

    public String getV_price() {
        return v_price;
    }

    public void setV_price(String v_price) {
        this.v_price = v_price;
    }

    public String getV_image() {
        return v_image;
    }

    public void setV_image(String v_image) {
        this.v_image = v_image;
    }

    public String getV_dis_image() {
        return v_dis_image;
    }

    public void setV_dis_image(String v_dis_image) {
        this.v_dis_image = v_dis_image;
    }

    public String getV_color() {
        return v_color;
    }

    public void setV_color(String v_color) {
        this.v_color = v_color;
    }

    public String getV_figure() {
        return v_figure;
    }

    public void setV_figure(String v_figure) {
        this.v_figure = v_figure;
    }

    public int getV_clicknum() {
        return v_clicknum;
    }

    public void setV_clicknum(int v_clicknum) {
        this.v_clicknum = v_clicknum;
    }

    public String getV_sex() {
        return v_sex;
    }

    public void setV_sex(String v_sex) {
        this.v_sex = v_sex;
    }

    public int getV_yinhua() {
        return v_yinhua;
    }

    public void setV_yinhua(int v_yinhua) {
        this.v_yinhua = v_yinhua;
    }

    public String getLink_list() {
        return link_list;
    }

    public void setLink_list(String link_list) {
        this.link_list = link_list;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getEmb_color() {
        return emb_color;
    }

    public void setEmb_color(String emb_color) {
        this.emb_color = emb_color;
    }

    public String getEmb_font() {
        return emb_font;
    }

    public void setEmb_font(String emb_font) {
        this.emb_font = emb_font;
    }

    public String getEmb_site() {
        return emb_site;
    }

    public void setEmb_site(String emb_site) {
        this.emb_site = emb_site;
    }
}
