/*
 * A mutable pair of an order number and an integer total charge; until set, they are null and 0.
 */
package com.welrilio.media.bean;

/**
 * 上报给媒体的支付信息
 */
public class MediaPayInfo {
    private String order_no;
    private int total_charge;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }
}
