/*
 * Holds one work's detail as strings: ids, name, cloth, source, description, voting state, fail
 * and deny reasons, comment, like and view numbers, add time, status, is_diy and tiao_url. Every
 * field except tiao_url starts as an empty string, so those getters return a non-null value unless
 * a setter is given null. Because it is Serializable and holds only String fields, an instance can
 * pass through Java serialization as it is.
 */
package com.obraro.cotte.model;

import java.io.Serializable;

/**
 * 版式详情
 *
 */
public class ProDuctDetailModel implements Serializable {
    /**
     * Numeric-looking values such as id, comment_num, like_num and views are Strings. Comparing or
     * summing them needs parsing first, and as text "9" sorts after "10".
     */
    private String id = "";
    private String store_id = "";
    private String work_name = "";
    private String cloth = "";
    private String source_from = "";
    private String description = "";
    private String voting = "";
    /**
     * voting_status, status, fail_reason and deny_reason are set independently, and no setter here
     * checks that a reason matches the current status.
     */
    private String voting_status = "";
    private String fail_reason = "";
    private String comment_num = "";
    private String like_num = "";
    private String views = "";
    private String add_time = "";
    private String deny_reason = "";
    private String status = "";
    private String is_diy = "";
    /**
     * Unlike every other field it has no initialiser, so getTiao_url returns null until
     * setTiao_url runs.
     */
    private String tiao_url;

    public String getTiao_url() {
        return tiao_url;
    }

    public void setTiao_url(String tiao_url) {
        this.tiao_url = tiao_url;
    }

    public String getIs_diy() {
        return is_diy;
    }

    public void setIs_diy(String is_diy) {
        this.is_diy = is_diy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public String getCloth() {
        return cloth;
    }

    public void setCloth(String cloth) {
        this.cloth = cloth;
    }

    public String getSource_from() {
        return source_from;
    }

    public void setSource_from(String source_from) {
        this.source_from = source_from;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVoting() {
        return voting;
    }

    public void setVoting(String voting) {
        this.voting = voting;
    }

    public String getVoting_status() {
        return voting_status;
    }

    public void setVoting_status(String voting_status) {
        this.voting_status = voting_status;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDeny_reason() {
        return deny_reason;
    }

    public void setDeny_reason(String deny_reason) {
        this.deny_reason = deny_reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
