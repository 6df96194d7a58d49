/*
 * Pay states of an order, as OrderVO.getPayStatus reports them.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum PayStatusEnum {
    PENDING, PAID, REFUNDED, CLOSED
}
