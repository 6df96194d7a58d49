/*
 * Plain holder for one missing-person row, read by MissingPersonAdapter: headUrl feeds the photo
 * view, phone is shown as text, and contents become the description.
 */
package com.elnorex.phonelocation.bean;

import java.util.List;

/**
 * One missing-person entry: photo address, contact phone and the description lines.
 */
public class MissingPersonInfo {
    private String headUrl;
    private String phone;
    /**
     * Each string is one line of the description, shown in list order.
     */
    private List<String> contents;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
