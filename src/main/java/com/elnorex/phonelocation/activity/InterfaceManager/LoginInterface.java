/*
 * Logs in on the network executor. The result decides what CacheUtils keeps, and only after those
 * writes is the response posted, on success and on failure alike.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.ResponseHead;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

public class LoginInterface {

    /**
     * Same caching rules as WelecomeInterface.Login; the result goes out as a LoginResponseBean
     * carrying the server's code and message.
     */
    public static void Login(String user, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .login(new RegisterUserDto(user, password));
            if (apiResponse.success()) {
                // The cache is written before the post below, so a subscriber reacting to the bean
                // already reads the new login data.
                CacheUtils.setLoginData(apiResponse.getData());
                // Name and password are stored only after a successful login; a failed attempt
                // does not overwrite them here.
                CacheUtils.setUserNamePassword(user, password);
            } else {
                // A failure replaces the cached login with an empty LoginVO, so earlier login data
                // is not read as current afterwards.
                CacheUtils.setLoginData(new LoginVO());
            }
            EventBus.getDefault().post(new LoginResponseBean(new ResponseHead(apiResponse)));
        });
    }
}
