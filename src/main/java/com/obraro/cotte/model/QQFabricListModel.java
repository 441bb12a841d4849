/*
 * Holds one fabric choice as seven strings: id, name, code, image, f_price, is_global and
 * attr_value. Each has a plain getter and setter and is null until set.
 */
package com.obraro.cotte.model;

/**
 * 选择面料列表model
 */
public class QQFabricListModel {
    private String fabric_id;
    private String fabric_name;
    private String fabric_sn;
    private String fabric_img;
    /**
     * f_price is text, so totals or comparisons need parsing first.
     */
    private String f_price;
    /**
     * is_global is a String rather than a boolean, so callers work with its text, and no accepted
     * values are checked here.
     */
    private String is_global;
    /**
     * attr_value is stored as one string, without splitting.
     */
    private String attr_value;

    public String getFabric_name() {
        return fabric_name;
    }

    public void setFabric_name(String fabric_name) {
        this.fabric_name = fabric_name;
    }

    public String getIs_global() {
        return is_global;
    }

    public void setIs_global(String is_global) {
        this.is_global = is_global;
    }

    public String getF_price() {
        return f_price;
    }

    public void setF_price(String f_price) {
        this.f_price = f_price;
    }

    public String getFabric_id() {
        return fabric_id;
    }

    public void setFabric_id(String fabric_id) {
        this.fabric_id = fabric_id;
    }

    public String getFabric_sn() {
        return fabric_sn;
    }

    public void setFabric_sn(String fabric_sn) {
        this.fabric_sn = fabric_sn;
    }

    public String getFabric_img() {
        return fabric_img;
    }

    public void setFabric_img(String fabric_img) {
        this.fabric_img = fabric_img;
    }

    public String getAttr_value() {
        return attr_value;
    }

    public void setAttr_value(String attr_value) {
        this.attr_value = attr_value;
    }
}
