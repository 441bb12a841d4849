/*
 * Groups one order's detail into three LTItemModel lists (special, style and figure) plus two
 * single objects, custom and cus. Each getter returns the exact reference its setter stored, with
 * no copy and no null check. A caller that edits a returned list therefore changes this model's
 * state.
 */
package com.obraro.cotte.model;

import java.util.List;

public class OrderDetailLTModel {
    /**
     * A list whose setter never runs stays null rather than empty.
     */
    private List<LTItemModel> special;
    private List<LTItemModel> style;
    private List<LTItemModel> figure;
    /**
     * custom and cus have different types and are set independently, so setting one leaves the
     * other unchanged.
     */
    private OrderDetailLTCustomerModel custom;
    private LTDetailCusModel cus;

    public List<LTItemModel> getSpecial() {
        return special;
    }

    public void setSpecial(List<LTItemModel> special) {
        this.special = special;
    }

    public List<LTItemModel> getStyle() {
        return style;
    }

    public void setStyle(List<LTItemModel> style) {
        this.style = style;
    }

    public List<LTItemModel> getFigure() {
        return figure;
    }

    public void setFigure(List<LTItemModel> figure) {
        this.figure = figure;
    }

    public OrderDetailLTCustomerModel getCustom() {
        return custom;
    }

    public void setCustom(OrderDetailLTCustomerModel custom) {
        this.custom = custom;
    }

    public LTDetailCusModel getCus() {
        return cus;
    }

    public void setCus(LTDetailCusModel cus) {
        this.cus = cus;
    }
}
