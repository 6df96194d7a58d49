package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted when a friend request was accepted, so the friend list refreshes.
 */
public class RequestFriendEvent {
}
