// Stand-in for the Baidu map SDK's initializer (not served): nothing to set up, since no map engine
// or key check runs here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
