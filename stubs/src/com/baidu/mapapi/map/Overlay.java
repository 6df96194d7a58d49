// Stand-in for the Baidu map SDK's Overlay (not served): something placed on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;

    public int getZIndex() {
        return zIndex;
    }
}
