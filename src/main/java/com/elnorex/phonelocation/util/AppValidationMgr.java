package com.elnorex.phonelocation.util;

public class AppValidationMgr {

    /**
     * An 11-digit mainland mobile number, for example 13800138000.
     */
    public static boolean isPhone(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * True when the text holds anything but letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        return !text.matches("^[A-Za-z0-9]*$");
    }
}
