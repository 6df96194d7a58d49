package com.elnorex.phonelocation.net;

/**
 * Posted with the outcome of a login from its screen.
 */
public class LoginResponseBean {
    private final ResponseHead head;

    public LoginResponseBean(ResponseHead head) {
        this.head = head;
    }

    public ResponseHead getHead() {
        return head;
    }
}
