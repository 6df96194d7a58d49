/*
 * Carries one payment outcome over EventBus. The setters return this, so a result is built in one
 * chain, as in new PayEvent().setSuccess(false).setMsg(text).
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Outcome of the payment SDK for one order.
 */
public class PayEvent {
    private boolean success;
    /**
     * It may stay null, as when the order could not be created and no order exists.
     */
    private String orderNo;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public PayEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public PayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PayEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
