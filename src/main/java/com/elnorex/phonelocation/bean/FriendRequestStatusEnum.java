package com.elnorex.phonelocation.bean;

/**
 * WAITING until the asked number answers with ACCEPT or DENIED.
 */
public enum FriendRequestStatusEnum {
    WAITING, ACCEPT, DENIED
}
