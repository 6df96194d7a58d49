// Stand-in for the Baidu street-view SDK's MKGeneralListener (not served).
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int state);
}
