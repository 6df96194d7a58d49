// Stand-in for the Baidu map SDK's coordinate type (not served): the one type the app selects.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}
