/*
 * Describes one requirement entry entirely as Strings: ids and serial, region, contact and remark,
 * source, p_ fields, budget and offer state, md_ type and title, several time stamps, params, cf_
 * data, a view count, status, user fields and three image urls, each with a thumbnail. No field is
 * initialised or validated, so any value left unset reads as null. Any number, time or code inside
 * a field must be parsed by the code that reads it. Getters return exactly what the setters
 * stored, so the object only mirrors the data put into it.
 */
package com.obraro.cotte.model;

/**
 * 需求列表model
 */
public class RequireListModel {
    /**
     * md_id and md_sn are separate strings; nothing here derives one from the other or checks
     * uniqueness.
     */
    private String md_id;
    private String md_sn;
    /**
     * region_id, region_name and region_code are set one at a time, so a caller changing the
     * region must set all three to keep them matching.
     */
    private String region_id;
    private String region_name;
    private String region_code;
    /**
     * mobile is kept as given, with no format check.
     */
    private String mobile;
    private String remark;
    private String source;
    /**
     * sdjunct and of_id are plain strings, stored as given.
     */
    private String sdjunct;
    private String of_id;
    /**
     * The p_ fields are independent of budget and take_in below. p_budget and budget are two
     * separate fields, and setting one leaves the other unchanged.
     */
    private String p_theme;
    private String p_cate;
    private String p_fabric;
    private String p_budget;
    private String p_size;
    private String budget;
    private String take_in;
    private String offer_id;//付款和交定金状态 0初始  1 未付款  2已付款  3交预定失败  4交全款失败
    /**
     * offer, offer_status and status are stored apart from offer_id, and no setter keeps these
     * values in step.
     */
    private String offer;
    private String md_type;
    private String md_type_id;
    /**
     * add_time, del_time, sub_time and last_time are raw strings. Comparing them as text orders
     * them correctly only if every value shares one fixed-width format.
     */
    private String add_time;
    private String del_time;
    private String sub_time;
    private String md_title;
    /**
     * params is one String, and any structure inside it is not parsed here.
     */
    private String params;
    private String cf_id;
    /**
     * views is a String, so incrementing it means parsing the value and writing it back through
     * setViews.
     */
    private String views;
    private String status;
    private String offer_status;
    private String last_time;
    /**
     * uname, user_id and avatar are separate fields, and no link between them is enforced.
     */
    private String uname;
    private String user_id;
    private String avatar;
    /**
     * Each image url has a matching _thumb field, paired only by name. Setting url does not set
     * url_thumb, and the same holds for url2 and url3.
     */
    private String url;
    private String url3;
    private String url_thumb;
    private String url3_thumb;
    private String url2;
    private String url2_thumb;
    private String cf_name;

    public String getMd_id() {
        return md_id;
    }

    public void setMd_id(String md_id) {
        this.md_id = md_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMd_title() {
        return md_title;
    }

    public void setMd_title(String md_title) {
        this.md_title = md_title;
    }

    public String getTake_in() {
        return take_in;
    }

    public void setTake_in(String take_in) {
        this.take_in = take_in;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getMd_sn() {
        return md_sn;
    }

    public void setMd_sn(String md_sn) {
        this.md_sn = md_sn;
    }

    /**
     * Returns the code string exactly as stored; setOffer_id does not check it against the codes
     * listed on the field.
     */
    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getMd_type() {
        return md_type;
    }

    public void setMd_type(String md_type) {
        this.md_type = md_type;
    }

    public String getMd_type_id() {
        return md_type_id;
    }

    public void setMd_type_id(String md_type_id) {
        this.md_type_id = md_type_id;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCf_id() {
        return cf_id;
    }

    public void setCf_id(String cf_id) {
        this.cf_id = cf_id;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    /**
     * cf_name is stored apart from cf_id, so setting cf_id leaves the name unchanged.
     */
    public String getCf_name() {
        return cf_name;
    }

    public void setCf_name(String cf_name) {
        this.cf_name = cf_name;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSdjunct() {
        return sdjunct;
    }

    public void setSdjunct(String sdjunct) {
        this.sdjunct = sdjunct;
    }

    public String getOf_id() {
        return of_id;
    }

    public void setOf_id(String of_id) {
        this.of_id = of_id;
    }

    public String getDel_time() {
        return del_time;
    }

    public void setDel_time(String del_time) {
        this.del_time = del_time;
    }

    public String getSub_time() {
        return sub_time;
    }

    public void setSub_time(String sub_time) {
        this.sub_time = sub_time;
    }

    public String getP_theme() {
        return p_theme;
    }

    public void setP_theme(String p_theme) {
        this.p_theme = p_theme;
    }

    public String getP_cate() {
        return p_cate;
    }

    public void setP_cate(String p_cate) {
        this.p_cate = p_cate;
    }

    public String getP_fabric() {
        return p_fabric;
    }

    public void setP_fabric(String p_fabric) {
        this.p_fabric = p_fabric;
    }

    public String getP_budget() {
        return p_budget;
    }

    public void setP_budget(String p_budget) {
        this.p_budget = p_budget;
    }

    public String getP_size() {
        return p_size;
    }

    public void setP_size(String p_size) {
        this.p_size = p_size;
    }

    public String getOffer_status() {
        return offer_status;
    }

    public void setOffer_status(String offer_status) {
        this.offer_status = offer_status;
    }

    /**
     * Returns null when no url was set; the same holds for url2, url3 and each thumbnail getter.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_thumb() {
        return url_thumb;
    }

    public void setUrl_thumb(String url_thumb) {
        this.url_thumb = url_thumb;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl2_thumb() {
        return url2_thumb;
    }

    public void setUrl2_thumb(String url2_thumb) {
        this.url2_thumb = url2_thumb;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public String getUrl3_thumb() {
        return url3_thumb;
    }

    public void setUrl3_thumb(String url3_thumb) {
        this.url3_thumb = url3_thumb;
    }

}
