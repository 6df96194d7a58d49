/*
 * Converts dp to whole pixels, rounding half up: 3 dp at density 1.5 gives 4.5, then 5.
 */
package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.MyApplication;

public class DensityUtil {

    public static int dp2px(int dp) {
        float density = MyApplication.appContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
