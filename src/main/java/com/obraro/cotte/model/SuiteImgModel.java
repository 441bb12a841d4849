/*
 * Holds one image set with source, middle and small variants plus id, custom_id and sort. All are
 * Strings that start empty, so the getters return non-null values unless a setter stores null.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

/**
 *  广告图片 Model
 */
public class SuiteImgModel implements Serializable {

    private String id = "";
    private String custom_id = "";
    /**
     * The three sizes are separate fields; setting source_img does not fill middle_img or
     * small_img.
     */
    private String source_img = "";
    private String middle_img = "";
    private String small_img = "";
    /**
     * sort is text, so ordering by it without parsing puts "10" before "2".
     */
    private String sort = "";

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public String getMiddle_img() {
        return middle_img;
    }

    public void setMiddle_img(String middle_img) {
        this.middle_img = middle_img;
    }

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
