package com.elnorex.phonelocation.bean.eventbus;

/**
 * Final state of a paid order once polling ends; result is the message on failure.
 */
public class PayResultEvent {
    private boolean success;
    private String result;

    public boolean isSuccess() {
        return success;
    }

    public PayResultEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getResult() {
        return result;
    }

    public PayResultEvent setResult(String result) {
        this.result = result;
        return this;
    }
}
