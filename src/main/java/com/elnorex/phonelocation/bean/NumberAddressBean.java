/*
 * Immutable result of a prefix look-up: NumberAddressDao builds it from one row of phone.db, and
 * only getters are offered.
 */
package com.elnorex.phonelocation.bean;

/**
 * A number's region from phone.db: province, city, area code and carrier (type).
 */
public class NumberAddressBean {
    private String province;
    private String city;
    private String area;
    private String type;

    /**
     * The argument order matches the query's column order; swapping two of them would mislabel the
     * fields.
     */
    public NumberAddressBean(String province, String city, String area, String type) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getType() {
        return type;
    }
}
