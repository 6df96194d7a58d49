package com.elnorex.phonelocation.net.net.constants;

/**
 * Paid features; LOCATION unlocks adding friends to locate.
 */
public enum FeatureEnum {
    LOCATION
}
