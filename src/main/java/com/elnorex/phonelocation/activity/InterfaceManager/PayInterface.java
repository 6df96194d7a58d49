/*
 * Talks to the product and order endpoints on the network executor and answers through EventBus.
 * getProductList posts the product list. pay creates an order and, if that succeeds, hands it to
 * PayDao to carry out the payment. In both methods a 900 code becomes a TokenEvent, while other
 * failures become an empty list or a failed PayEvent.
 */
package com.elnorex.phonelocation.activity.InterfaceManager;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PayInterface {

    /**
     * Posts the products as a List; an empty list on failure, a TokenEvent on code 900.
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .productList(new BaseDto());
            if (apiResponse.success()) {
                EventBus.getDefault().post(apiResponse.getData());
            } else if (900 == apiResponse.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // Failures other than 900 still post a list, so the product subscriber always gets
                // an answer, though it cannot tell failure from having no products.
                EventBus.getDefault().post(new ArrayList<ProductVO>());
            }
        });
    }

    /**
     * Creates the order on the server and has PayDao pay it; the outcome arrives as a PayEvent.
     */
    public static void pay(Activity activity, ProductVO product, PayTypeEnum payType, String phone) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> apiResponse = HttpUtils.getInstance().getService(CommonApiService.class)
                    .createOrder(new CreateOrderDto().setProductId(product.getId()).setPayType(payType.name()).setPhone(phone));
            if (apiResponse.success()) {
                // The activity is set before pay runs so it is in place for the payment. Because
                // it sits on a shared instance, a later pay call replaces it.
                PayDao.getInstance().setActivity(activity);
                PayDao.getInstance().pay(apiResponse.getData(), payType);
            } else if (900 == apiResponse.getCode()) {
                EventBus.getDefault().post(new TokenEvent());
            } else {
                // The server's message rides in the PayEvent so the screen can show why the order
                // failed; no order number is set because none was created.
                EventBus.getDefault().post(new PayEvent().setSuccess(false).setMsg(apiResponse.getMessage()));
            }
        });
    }
}
