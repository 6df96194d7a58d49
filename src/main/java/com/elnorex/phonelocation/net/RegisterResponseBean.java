package com.elnorex.phonelocation.net;

/**
 * Posted with the outcome of a register from its screen.
 */
public class RegisterResponseBean {
    private final ResponseHead head;

    public RegisterResponseBean(ResponseHead head) {
        this.head = head;
    }

    public ResponseHead getHead() {
        return head;
    }
}
