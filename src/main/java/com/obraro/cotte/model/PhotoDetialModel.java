/*
 * Holds one jiepai record: its id, a pay_url, a status code, a paystate code, a list of image
 * urls, an order description and a count.
 */
package com.obraro.cotte.model;

import java.util.List;

public class PhotoDetialModel {
    private int jiepai_id;
    private String pay_url;
    /**
     * Both codes are plain ints with no enum and no range check, so the setters accept any value,
     * and a field that is never set reads as 0.
     */
    private int status; //（0是初始 1是已支付未上传 2是流产）
    private int paystate;  //0是未支付，1是微信支付，2是支付宝支付
    private List<String> urllist;
    private String orderdesc;
    /**
     * count is stored separately from urllist, and setting urllist does not update count, so the
     * two can disagree.
     */
    private int count;

    public int getJiepai_id() {
        return jiepai_id;
    }

    public void setJiepai_id(int jiepai_id) {
        this.jiepai_id = jiepai_id;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public int getPaystate() {
        return paystate;
    }

    public void setPaystate(int paystate) {
        this.paystate = paystate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getUrllist() {
        return urllist;
    }

    public void setUrllist(List<String> urllist) {
        this.urllist = urllist;
    }

    public String getOrderdesc() {
        return orderdesc;
    }

    public void setOrderdesc(String orderdesc) {
        this.orderdesc = orderdesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
