package com.elnorex.phonelocation.bean;

/**
 * A friend request as listed by the server or pushed: userName sent it to otherUserName, who
 * answers it.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private FriendRequestStatusEnum requestStatus;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }
}
