package com.elnorex.phonelocation;

import android.content.Context;

import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.util.jutil.NoticeManager;
import com.google.gson.Gson;
import com.gta.utils.thirdParty.jPush.JpushManager;

/**
 * Takes the push service's custom messages, each a JPushBean as JSON: a request still WAITING goes
 * to NoticeManager as a request, an ACCEPT or DENIED answer as an arrived notice.
 */
public class PhoneLocationJpushManager {
    private static final Gson gson = new Gson();

    /**
     * The push client keeps a single listener, so calling this again replaces it with the same
     * one and a message is still delivered once.
     */
    private static final JpushManager.OnCustomMessageListener listener = (context, message) -> {
        JPushBean bean = gson.fromJson(message, JPushBean.class);
        if (bean == null) {
            return;
        }
        if (bean.getRequestStatus() == FriendRequestStatusEnum.WAITING) {
            NoticeManager.getInstance().noticeRequest(bean);
        } else if (bean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT
                || bean.getRequestStatus() == FriendRequestStatusEnum.DENIED) {
            NoticeManager.getInstance().noticeArrived(bean);
        }
    };

    public static void registerJpushManager(Context context) {
        JpushManager.getInstance().setOnCustomMessageListener(listener);
    }
}
