/*
 * PayDao pays ALIPAY_APP through PayTask and every other value through IWXAPI.
 */
package com.elnorex.phonelocation.net.net.constants;

public enum PayTypeEnum {
    ALIPAY_APP, WXPAY_APP
}
