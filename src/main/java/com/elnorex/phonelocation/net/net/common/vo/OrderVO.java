package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;

/**
 * An order: its number, pay status and the order string the payment SDK takes.
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;
    private String orderInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
