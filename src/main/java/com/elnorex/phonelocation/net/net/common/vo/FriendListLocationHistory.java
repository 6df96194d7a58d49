package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend's last position as asked from the friend list; its own type so that its event does
 * not reach the subscribers of LocationHistory.
 */
public class FriendListLocationHistory {
    private String userName;
    private double latituide;
    private double logituide;
    private String address;

    public String getUserName() {
        return userName;
    }

    public double getLatituide() {
        return latituide;
    }

    public double getLogituide() {
        return logituide;
    }
}
