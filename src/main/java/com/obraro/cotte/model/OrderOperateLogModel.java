/*
 * Stores one operate-log entry as four plain strings: op_id, log_text, alttime and op_name.
 */
package com.obraro.cotte.model;

/**
 * 订单进度信息model
 */
public class OrderOperateLogModel {
    private String op_id;
    private String log_text;
    /**
     * alttime is kept as the raw string it was set with, with no parsing or format check, so
     * ordering entries by time needs parsing outside this class.
     */
    private String alttime;
    private String op_name;

    public String getOp_id() {
        return op_id;
    }

    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }

    public String getLog_text() {
        return log_text;
    }

    public void setLog_text(String log_text) {
        this.log_text = log_text;
    }

    public String getAlttime() {
        return alttime;
    }

    public void setAlttime(String alttime) {
        this.alttime = alttime;
    }

    public String getOp_name() {
        return op_name;
    }

    public void setOp_name(String op_name) {
        this.op_name = op_name;
    }
}
