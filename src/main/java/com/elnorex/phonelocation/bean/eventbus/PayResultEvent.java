package com.elnorex.phonelocation.bean.eventbus;

/**
 * Final state of a paid order once polling ends; result is the message on failure.
 */
public class PayResultEvent {
    private boolean succes;
    private String result;

    public boolean isSucces() {
        return succes;
    }

    public PayResultEvent setSucces(boolean succes) {
        this.succes = succes;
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
