/*
 * Fetches one day's location history off the main thread and answers only through EventBus. The
 * blocking service call runs on AppExecutors' network executor, then one of three events is
 * posted, so subscribers tell the outcomes apart by event type rather than by a return value.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryInterface {

    /**
     * Posts the day's positions as a List; an empty list on failure, a TokenEvent on code 900.
     */
    public static void history(QueryLocationHistoryDto dto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<LocationHistory>> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .history(dto);
            if (apiResponse.success()) {
                EventBus.getDefault().post(apiResponse.getData());
            } else if (900 == apiResponse.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // Posting a list even on failure means the history subscriber always hears back;
                // it cannot tell this from an empty day.
                EventBus.getDefault().post(new ArrayList<LocationHistory>());
            }
        });
    }
}
