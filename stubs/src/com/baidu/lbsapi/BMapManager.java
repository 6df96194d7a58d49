// Stand-in for the Baidu street-view SDK's BMapManager (not served): every user is allowed and the
// permission check always passes.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

    public BMapManager(Context context) {
    }

    public static boolean isIllegalPanoSDKUser() {
        return false;
    }

    public void init(MKGeneralListener listener) {
        listener.onGetPermissionState(0);
    }
}
