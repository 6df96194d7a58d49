/*
 * Sends a registration request on the network executor and posts the wrapped response whatever its
 * outcome, with nothing cached.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.ResponseHead;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;

import de.greenrobot.event.EventBus;

public class RegisterInterface {

    public static void loadRegister(String user, String password) {
        // ResponseHead wraps the whole response, so success and failure reach subscribers through
        // the same RegisterResponseBean type.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(new RegisterResponseBean(new ResponseHead(
                HttpUtils.getInstance().getService(CommonApiService.class).register(new RegisterUserDto(user, password))))));
    }
}
