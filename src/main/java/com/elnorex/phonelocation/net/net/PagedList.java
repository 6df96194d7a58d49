package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list; an empty page has no rows and no pages.
 */
public class PagedList<T> {
    private List<T> content = new ArrayList<>();
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
