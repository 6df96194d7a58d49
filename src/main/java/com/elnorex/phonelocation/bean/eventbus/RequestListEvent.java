package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.List;

/**
 * One page of the friend requests waiting for this user, with the number of pages.
 */
public class RequestListEvent {
    private List<JPushBean> jPushBeanList;
    private int totalPage;

    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public void setjPushBeanList(List<JPushBean> jPushBeanList) {
        this.jPushBeanList = jPushBeanList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
