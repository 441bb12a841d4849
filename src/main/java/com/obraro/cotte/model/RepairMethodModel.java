/*
 * Holds a cloth string plus three collections: a list of RepairLTModel, cx as an insertion-ordered
 * map and special as a key-sorted map.
 */
package com.obraro.cotte.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 新增--修改方法接口model
 */
public class RepairMethodModel {
    private String cloth;
    private List<RepairLTModel> lt;
    /**
     * A LinkedHashMap keeps entries in the order they were put, so iteration over cx follows that
     * order.
     */
    private LinkedHashMap<String,String> cx;
    /**
     * A TreeMap iterates in natural String order, so keys put as "2", "10", "9" come out as "10",
     * "2", "9".
     */
    private TreeMap<String,String> special;

    public String getCloth() {
        return cloth;
    }

    public void setCloth(String cloth) {
        this.cloth = cloth;
    }

    public List<RepairLTModel> getLt() {
        return lt;
    }

    public void setLt(List<RepairLTModel> lt) {
        this.lt = lt;
    }

    public LinkedHashMap<String, String> getCx() {
        return cx;
    }

    public void setCx(LinkedHashMap<String, String> cx) {
        this.cx = cx;
    }

    public TreeMap<String, String> getSpecial() {
        return special;
    }

    public void setSpecial(TreeMap<String, String> special) {
        this.special = special;
    }
}
