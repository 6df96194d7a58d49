package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend in the list: the number and the remark given to it.
 */
public class UserVO {
    private String userName;
    private String friendRemark;
    private boolean checked;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
