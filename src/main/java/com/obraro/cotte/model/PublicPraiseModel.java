/*
 * Gathers review data. comment_total, hp, zp and cp are Strings, hplv, zplv and cplv are ints, and
 * allList, hpList, zpList and cpList hold PublicPraiseCommentModel entries. Nothing here derives
 * one field from another. Totals, values and list sizes agree only if the caller sets them so.
 */
package com.obraro.cotte.model;

import java.util.ArrayList;

public class PublicPraiseModel {
    /**
     * comment_total is a String, so using it as a number needs parsing, and a non-numeric value
     * only fails at that point.
     */
    private String comment_total;
    private String hp;
    private String zp;
    private String cp;
    /**
     * These ints default to 0 when never set.
     */
    private int hplv;
    private int zplv;
    private int cplv;
    /**
     * The lists are typed as ArrayList rather than List, so the setters accept only ArrayList
     * instances. A List from elsewhere, such as Arrays.asList, must first be copied into an
     * ArrayList.
     */
    private ArrayList<PublicPraiseCommentModel> allList;
    private ArrayList<PublicPraiseCommentModel> hpList;
    private ArrayList<PublicPraiseCommentModel> zpList;
    private ArrayList<PublicPraiseCommentModel> cpList;

    public String getComment_total() {
        return comment_total;
    }

    public void setComment_total(String comment_total) {
        this.comment_total = comment_total;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getHp() {
        return hp;
    }

    public void setHp(String hp) {
        this.hp = hp;
    }

    public String getZp() {
        return zp;
    }

    public void setZp(String zp) {
        this.zp = zp;
    }

    public int getHplv() {
        return hplv;
    }

    public void setHplv(int hplv) {
        this.hplv = hplv;
    }

    public int getZplv() {
        return zplv;
    }

    public void setZplv(int zplv) {
        this.zplv = zplv;
    }

    public int getCplv() {
        return cplv;
    }

    public void setCplv(int cplv) {
        this.cplv = cplv;
    }

    public ArrayList<PublicPraiseCommentModel> getAllList() {
        return allList;
    }

    public void setAllList(ArrayList<PublicPraiseCommentModel> allList) {
        this.allList = allList;
    }

    public ArrayList<PublicPraiseCommentModel> getHpList() {
        return hpList;
    }

    public void setHpList(ArrayList<PublicPraiseCommentModel> hpList) {
        this.hpList = hpList;
    }

    public ArrayList<PublicPraiseCommentModel> getZpList() {
        return zpList;
    }

    public void setZpList(ArrayList<PublicPraiseCommentModel> zpList) {
        this.zpList = zpList;
    }

    public ArrayList<PublicPraiseCommentModel> getCpList() {
        return cpList;
    }

    public void setCpList(ArrayList<PublicPraiseCommentModel> cpList) {
        this.cpList = cpList;
    }
}
