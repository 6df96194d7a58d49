package com.elnorex.phonelocation.bean.eventbus;

/**
 * Outcome of the start screen's automatic login.
 */
public class AutoLoginEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public AutoLoginEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
