/*
 * Runs startup, login and configuration requests, with each one wrapped in a Runnable handed to
 * AppExecutors.runNetworkIO. Login and registerLogin store the returned LoginVO and the
 * credentials through CacheUtils on success. On failure they replace the cached login data with an
 * empty LoginVO, and in both cases they then post an AutoLoginEvent carrying the outcome.
 * getConfig posts the server's key-value map on the default EventBus. No method here checks for
 * code 900.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.ApplicationDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.AssetsDBHelp;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class WelecomeInterface {


    public static void newDeviceUser() {
        AppExecutors.runNetworkIO(() -> {
            // The "phone.db" asset copy runs in the same runnable before the request, so the
            // request waits for the copy; the response is not read and nothing is posted.
            AssetsDBHelp.copyDB(MyApplication.appContext, "phone.db");
            HttpUtils.getInstance().getService(CommonApiService.class)
                    .newDeviceUser(new ApplicationDto());
        });
    }

    public static void Login(String user, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(new RegisterUserDto(user, password));
            if (apiResponse.success()) {
                CacheUtils.setLoginData(apiResponse.getData());
                // Credentials are stored only after a successful response, so a failed attempt
                // clears the login data but leaves any previously cached username and password in
                // place.
                CacheUtils.setUserNamePassword(user, password);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(true));
            } else {
                CacheUtils.setLoginData(new LoginVO());
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false));
            }
        });
    }

    public static void registerLogin(String user, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .registerLogin(new RegisterUserDto(user, password));
            if (apiResponse.success()) {
                CacheUtils.setLoginData(apiResponse.getData());
                CacheUtils.setUserNamePassword(user, password);
            } else {
                CacheUtils.setLoginData(new LoginVO());
            }
            // The cache handling is the same as in Login, but a single event is posted after
            // either branch, taking its flag directly from success().
            EventBus.getDefault().post(new AutoLoginEvent().setSuccess(apiResponse.success()));
        });
    }

    public static void getConfig() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .config(new BaseDto());
            if (apiResponse.success()) {
                EventBus.getDefault().post(apiResponse.getData());
            } else {
                // EventBus cannot post null, so a failed fetch reaches subscribers as an empty map.
                EventBus.getDefault().post(new HashMap<String, String>());
            }
        });
    }
}
