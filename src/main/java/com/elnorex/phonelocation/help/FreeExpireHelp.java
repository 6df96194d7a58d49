package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class FreeExpireHelp {

    /**
     * True once the free first use is spent (AddressFragment sets IS_FIRST_FREE false after a
     * look-up).
     */
    public static boolean isNeedPay() {
        return !(boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true);
    }
}
