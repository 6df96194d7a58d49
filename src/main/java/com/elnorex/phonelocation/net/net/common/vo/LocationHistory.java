/*
 * Holds one position record as Gson parses it from server JSON, so the field names must match the
 * server's keys exactly; the chained setters return this, so a record can also be built locally.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.sql.Timestamp;

/**
 * One recorded position of a number.
 */
public class LocationHistory {
    private String userName;
    private double latituide;
    private double logituide;
    private String address;
    /**
     * Has no setter; HttpUtils' adapter turns the server's epoch millis into this Timestamp.
     */
    private Timestamp locationTime;

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }
}
