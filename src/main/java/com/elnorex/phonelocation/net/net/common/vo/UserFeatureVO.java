package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

/**
 * A feature the user has paid for, usable until expireTime (epoch millis) or while amount lasts.
 */
public class UserFeatureVO {
    private FeatureEnum feature;
    private long expireTime;
    private int amount;

    public FeatureEnum getFeature() {
        return feature;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getAmount() {
        return amount;
    }
}
