/*
 * Carries the device's coordinates and address text on top of BaseDto's fingerprint and token;
 * each setter returns this, so a request is built in one chained expression.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * The device's own position as sent to the server.
 */
public class AddLocationDto extends BaseDto {
    private double latitude;
    private double longitude;
    private String address;

    public AddLocationDto setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AddLocationDto setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public AddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }
}
