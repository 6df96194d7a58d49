package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted when the server answers 900: the login token is missing or unknown.
 */
public class TokenEvent {
}
