package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Pays an order through the payment SDK of its pay type and posts the outcome as a PayEvent.
 * Runs on a worker thread: the SDKs block while they pay.
 */
public class PayDao {
    private static final PayDao instance = new PayDao();
    private Activity activity;

    public static PayDao getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void pay(OrderVO order, PayTypeEnum payType) {
        PayEvent event = new PayEvent().setOrderNo(order.getOrderNo());
        if (payType == PayTypeEnum.ALIPAY_APP) {
            Map<String, String> result = new PayTask(activity).payV2(order.getOrderInfo(), true);
            // 9000 is the SDK's paid answer; any other status carries its memo.
            event.setSuccess("9000".equals(result.get("resultStatus"))).setMsg(result.get("memo"));
        } else {
            String appId = CacheUtils.getLoginData().getConfig("wxappId", "");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
            api.registerApp(appId);
            if (!api.isWXAppInstalled()) {
                event.setSuccess(false).setMsg("未安装微信，请选择其他支付方式");
            } else {
                // The order info is the JSON of the request fields; the answer reaches onResp.
                api.sendReq(new Gson().fromJson(order.getOrderInfo(), PayReq.class));
                return;
            }
        }
        EventBus.getDefault().post(event);
    }
}
