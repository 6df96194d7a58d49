package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Names the number whose position is asked for.
 */
public class LastLocationDto extends BaseDto {
    private String otherUserName;

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
