package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * Reports this device to the server; the fingerprint travels in BaseDto.
 */
public class ApplicationDto extends BaseDto {
}
