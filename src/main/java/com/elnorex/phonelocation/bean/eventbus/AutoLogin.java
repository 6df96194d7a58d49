/*
 * Mutable holder for one boolean flag, read with isAuto and written with setAuto, false until set.
 */
package com.elnorex.phonelocation.bean.eventbus;

public class AutoLogin {
    boolean isAuto;

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }
}
