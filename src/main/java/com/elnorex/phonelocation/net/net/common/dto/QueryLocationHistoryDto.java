/*
 * Adds a day and the other user's name to BaseDto's fields; setters chain, and Gson omits a field
 * left null.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Asks for a number's positions on one day (yyyy-MM-dd).
 */
public class QueryLocationHistoryDto extends BaseDto {
    private String day;
    private String otherUserName;

    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
