package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.net.net.ApiResponse;

/**
 * Result code ("0" is success) and message of a login or register reply.
 */
public class ResponseHead {
    private final String resultCode;
    private final String resultMsg;

    public ResponseHead(ApiResponse response) {
        resultCode = String.valueOf(response.getCode());
        resultMsg = response.getMessage();
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
