package com.elnorex.phonelocation.net.net.constants;

/**
 * Unit of a product's time; desc is how it reads after the number.
 */
public enum ExpireUnitEnum {
    DAY("天"), MONTH("个月"), YEAR("年");

    private final String desc;

    ExpireUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
