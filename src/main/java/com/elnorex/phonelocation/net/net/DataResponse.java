package com.elnorex.phonelocation.net.net;

/**
 * Reply that also carries data; getData is null when the call failed.
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
