/*
 * Carries the result of a friend request: a success flag, a message and an integer code, with
 * chaining setters. AddFriendDialog receives it through EventBus and decides what to do from the
 * code and the success flag.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class DialogRequestFriendEvent {
    private boolean success;
    private String msg;
    private int code;

    public String getMsg() {
        return msg;
    }

    public DialogRequestFriendEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getCode() {
        return code;
    }

    public DialogRequestFriendEvent setCode(int code) {
        this.code = code;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public DialogRequestFriendEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
