/*
 * Wraps friend-related server calls so that each one runs inside a Runnable handed to
 * AppExecutors.runNetworkIO, and reports results only by posting objects on the default EventBus.
 * Callers must therefore subscribe to the posted type rather than expect a return value. Every
 * call gets CommonApiService from the HttpUtils singleton, and most methods split the outcome
 * three ways: success, failure with code 900 (which becomes a TokenEvent), and any other failure.
 * Subscribers tell results apart by the class of the posted object, so requestFriend and
 * isNotFriend, which both post a plain ApiResponse, cannot be told apart by type alone.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.DialogRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import de.greenrobot.event.EventBus;

public class FriendInterface {
    public static void processRequest(ProcessRequestFriendDto processRequestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class).processRequest(processRequestFriendDto);
                // Only a failure with code 900 produces an event; a success or any other failure
                // posts nothing, so callers get no confirmation of the processed request.
                if (!apiResponse.success() && 900 == apiResponse.getCode())
                    EventBus.getDefault().post(new TokenEvent());
            }
        });
    }

    public static void friendList(FriendListDto friendListDto) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<PagedList<UserVO>> userList = HttpUtils.getInstance().getService(CommonApiService.class).friendList(friendListDto);
            if (userList.success()) {
                // The page data is posted as returned, so subscribers receive a PagedList of
                // UserVO.
                EventBus.getDefault().post(userList.getData());
            } else if (900 == userList.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // On any failure other than code 900, an empty PagedList is posted, so list
                // subscribers still receive the same type they get on success.
                EventBus.getDefault().post(new PagedList<>());
            }
        });
    }

    public static void requestFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .requestFriend(requestFriendDto);
                // Success and non-900 failure both post the same ApiResponse object, so a
                // subscriber must call success() itself to tell them apart.
                if (apiResponse.success()) {
                    EventBus.getDefault().post(apiResponse);
                } else if (900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(apiResponse);
                }
            }
        });
    }
    public static void dialogRequestFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .requestFriend(requestFriendDto);
                // The event is built before branching so that its success flag, message and code
                // reach the dialog subscriber on both success and ordinary failure; on code 900 it
                // is dropped in favour of a TokenEvent.
                DialogRequestFriendEvent event= new DialogRequestFriendEvent().setSuccess(apiResponse.success())
                        .setMsg(apiResponse.getMessage()).setCode(apiResponse.getCode());
                if (apiResponse.success()) {
                    EventBus.getDefault().post(event);
                } else if (900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(event);
                }
            }
        });
    }


    public static void requestList(FriendListDto dto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<PagedList<JPushBean>> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .request_list(dto);
                // Unlike the other methods, any failure (including code 900) or null data posts
                // nothing, so a subscriber waiting for a RequestListEvent gets no signal in those
                // cases.
                if (apiResponse.success()) {
                    PagedList<JPushBean> jPushLists = apiResponse.getData();
                    if (jPushLists != null) {
                        // The event carries the page content together with the total page count,
                        // so a subscriber can decide whether more pages can be requested.
                        RequestListEvent event = new RequestListEvent();
                        event.setjPushBeanList(jPushLists.getContent());
                        event.setTotalPage(jPushLists.getTotalPages());
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }

    public static void isNotFriend(RequestFriendDto requestFriendDto) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                ApiResponse apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                        .isNotFriend(requestFriendDto);
                // Outcomes follow the same pattern as requestFriend: the raw ApiResponse is posted
                // except on code 900.
                if (apiResponse.success()) {
                    EventBus.getDefault().post(apiResponse);
                } else if (900 == apiResponse.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    EventBus.getDefault().post(apiResponse);
                }
            }
        });
    }
}
