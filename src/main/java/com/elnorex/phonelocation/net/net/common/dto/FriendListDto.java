/*
 * Adds a page number to BaseDto's fields; the setter returns this for chaining into a request.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * A page request; pageIndex is zero-based.
 */
public class FriendListDto extends BaseDto {
    private int pageIndex;

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
