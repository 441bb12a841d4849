/*
 * Joins an order's header, its goods lines and its operate log into one object. Each part is set
 * separately, and a part whose setter is never called reads back as null.
 */
package com.obraro.cotte.model;

import java.util.List;

/**
 * 订单详情model
 */
public class OrderDetailsModel {
    private OrderModel order_info;
    private List<OrderItemModel> order_goods_list;
    /**
     * Nothing here sorts these entries, so they keep whatever order the supplied list had.
     */
    private List<OrderOperateLogModel> op_list;

    public OrderModel getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderModel order_info) {
        this.order_info = order_info;
    }

    public List<OrderItemModel> getOrder_goods_list() {
        return order_goods_list;
    }

    public void setOrder_goods_list(List<OrderItemModel> order_goods_list) {
        this.order_goods_list = order_goods_list;
    }

    public List<OrderOperateLogModel> getOp_list() {
        return op_list;
    }

    public void setOp_list(List<OrderOperateLogModel> op_list) {
        this.op_list = op_list;
    }
}
