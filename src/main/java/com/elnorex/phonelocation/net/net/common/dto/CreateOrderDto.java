package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Creates an order for a product, paid with the given pay type.
 */
public class CreateOrderDto extends BaseDto {
    private long productId;
    private String payType;
    private String phone;

    public CreateOrderDto setProductId(long productId) {
        this.productId = productId;
        return this;
    }

    public CreateOrderDto setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public CreateOrderDto setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
