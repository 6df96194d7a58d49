package com.elnorex.phonelocation.net.net;

/**
 * Reply of every server call: code 0 is success, any other code carries a message.
 */
public class ApiResponse {
    private int code;
    private String message;

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public ApiResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ApiResponse setMessage(String message) {
        this.message = message;
        return this;
    }
}
