/*
 * Sends the device location to the server and fetches last-known locations, with each call wrapped
 * in a Runnable handed to AppExecutors.runNetworkIO. The two fetch methods post the returned data
 * object on the default EventBus. On an ordinary failure they post a newly constructed empty
 * object of the same class instead, so subscribers receive the type they expect either way. A
 * failure with code 900 posts a TokenEvent in three of the four methods, and updaeLocationTime
 * ignores the response entirely.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.util.Log;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.FriendListLocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

public class LocationInterface {

    public static void addLocation(AddLocationDto addLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).addLocation(addLocationDto);
                if (apiResponse.success()) {
                    // Both logging branches print the success flag, so a success logs "true" and a
                    // non-900 failure logs "false"; no event is posted in either case.
                    Log.d("addLocation", "addLocation = " + apiResponse.success());
                } else if (apiResponse.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    Log.d("addLocation", "addLocation = " + apiResponse.success());
                }
            }
        });
    }

    public static void lastLocation(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LocationHistory> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .lastLocation(lastLocationDto);
                if (apiResponse.success()) {
                    // A successful response posts its LocationHistory as returned; subscribers
                    // must distinguish it from the empty fallback object by its contents, since
                    // both have the same class.
                    EventBus.getDefault().post(apiResponse.getData());
                } else if (apiResponse.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new LocationHistory());
                }
            }
        });
    }
    public static void friendListLastLocation(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<FriendListLocationHistory> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .friendListLastLocation(lastLocationDto);
                if (apiResponse.success()) {
                    // The friend list result follows the same pattern, with an empty
                    // FriendListLocationHistory as the fallback.
                    EventBus.getDefault().post(apiResponse.getData());
                } else if (apiResponse.getCode() == 900) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(new FriendListLocationHistory());
                }
            }
        });
    }

    public static void updaeLocationTime(LastLocationDto lastLocationDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // The success() result is discarded, so every failure, including code 900, goes
                // unnoticed and nothing is posted.
                HttpUtils.getInstance().getService(CommonApiService.class)
                        .updateLocationTime(lastLocationDto).success();
            }
        });
    }
}
