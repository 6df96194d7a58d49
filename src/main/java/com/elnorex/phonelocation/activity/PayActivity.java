/*
 * Sells membership products and follows the payment through to completion. initView registers with
 * EventBus, binds the views, picks a default payment method from the cached login config and
 * requests the product list. The list arrives as a List<ProductVO> event in VipBus and fills a
 * three-column grid. payVip validates network, phone, payment method and product, then hands the
 * order to PayInterface. A successful PayEvent starts getOrderStatus, which polls the order on a
 * network thread and posts a PayResultEvent. payResultEvent then shows a dialog whose button
 * returns RESULT_OK and closes the screen.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {


    /**
     * Shared between the UI thread and the polling thread. getOrderStatus sets it true, and each
     * handled final order status sets it false, which ends the loop.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    private AppCompatCheckBox cbAliy;
    private AppCompatEditText etPhone;
    private AppCompatCheckBox cbWechat;
    private View wechatPayContainer;
    private View aliyPayContainer;

    private TextView toolbar_title;
    private RecyclerView recyclerView;
    private Button payButton;
    private ProductAdapter productAdapter;
    private IWXAPI api;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("购买会员服务");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        etPhone = findViewById(R.id.etPhone);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.yellow_color));
        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        initWechatPay();
        initRecyclerView();
        // WeChat Pay is offered only when the cached config has a non-empty wxappId.
        final boolean hasWXPay = !TextUtils.isEmpty(CacheUtils.getLoginData().getConfig("wxappId", ""));
        wechatPayContainer.setVisibility(hasWXPay ? View.VISIBLE : View.GONE);
        cbAliy.setChecked(!hasWXPay);
        cbWechat.setChecked(hasWXPay);

        // These two setChecked calls replace the ones just above, so the final default comes from
        // disableAlipay alone: false checks Alipay, true checks WeChat.
        final boolean aliPayDisabled = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        aliyPayContainer.setVisibility(aliPayDisabled ? View.GONE : View.VISIBLE);
        cbAliy.setChecked(!aliPayDisabled);
        cbWechat.setChecked(aliPayDisabled);
        getRootVipList();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_pay;
    }

    private void initRecyclerView() {
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }


    private void getRootVipList() {
        showProgress();
        PayInterface.getProductList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> vipList) {
        // A null or empty list opens the retry dialog. Otherwise the first product becomes the
        // checked one before the adapter gets the data, so payVip has a selection without any tap.
        if (vipList != null && vipList.size() > 0) {
            // 默认选中第一个
            productAdapter.setCheckedProduct(vipList.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            setData(vipList);
        } else {
            showGetDataFail();
        }
        // Runs on both paths and dismisses the indicator shown by getRootVipList.
        hideProgress();
    }

    private void setData(List<ProductVO> vipList) {
        if (productAdapter != null) {
            productAdapter.setDatas(vipList);
        }
    }

    /**
     * 获取数据失败
     */
    private void showGetDataFail() {
        // Pay clicks are turned off while no products are loaded. The dialog cannot be dismissed
        // by touching outside it, and its retry button calls getRootVipList again, which shows
        // progress and requests the list once more.
        payButton.setClickable(false);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PayActivity.this.getRootVipList();
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The two boxes act as a radio pair: checking one clears the other, and clicking a box
            // that is already checked leaves it checked.
            case R.id.cbAliy:
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
                break;
            case R.id.cbWechat:
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
                break;
            case R.id.pay_btn:
                payVip();
                break;
            default:
                break;

        }
    }


    /**
     * 支付
     */
    private void payVip() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed phone field must pass isPhone before the method and product checks are
        // reached, and the same trimmed text is sent with the order.
        if (!AppValidationMgr.isPhone(etPhone.getText().toString().trim())) {
            T.showShort(this, "请输入联系手机");
            return;
        }

        if (!(cbAliy.isChecked() || cbWechat.isChecked())) {
            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Alipay is used when its box is checked; otherwise WeChat is the only remaining choice,
        // because the check above returns when neither box is set.
        PayTypeEnum payType = cbAliy.isChecked() ? PayTypeEnum.ALIPAY_APP : PayTypeEnum.WXPAY_APP;
        if (productAdapter == null || productAdapter.getCheckedProduct() == null) {
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
        } else {
            PayInterface.pay(this, productAdapter.getCheckedProduct(), payType, etPhone.getText().toString().trim());
        }
    }


    @Override
    public void onDestroy() {
        // PayDao is given null in place of this activity before the base class tears down.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showPaySuccessDialog(String title, String message) {
        // Cancelable is false, so the button is the only way out. It sets RESULT_OK and finishes
        // whatever message is shown, failures included.
        new AlertDialog
                .Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payResultEvent) {
        // A successful PayEvent carries the order number to poll. A failed one only shows its
        // message and leaves the screen open.
        if (payResultEvent.isSuccess()) {
            getOrderStatus(payResultEvent.getOrderNo());
        } else {
            Toast.makeText(context, payResultEvent.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent resultEvent) {
        hideProgress();
        // A null event gets a generic sync-failure message. A failed one shows its result text,
        // such as the refund or closed-order messages posted by getOrderStatus.
        if (resultEvent != null) {
            if (resultEvent.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", resultEvent.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");
        }
    }


    /**
     * 查询订单状态
     */
    private void getOrderStatus(String orderNo) {
        // The progress dialog is not cancelable and stays up until payResultEvent hides it.
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        shouldLoading.set(true);
        // Polling runs on AppExecutors' network thread. Events posted from there reach the
        // MainThread subscribers on the UI thread.
        AppExecutors.runNetworkIO(() -> {
            final CommonApiService commonApiService = HttpUtils.getInstance().getService(CommonApiService.class);
            while (shouldLoading.get()) {
                OrderStatusDto orderDto = new OrderStatusDto(orderNo);
                final DataResponse<OrderVO> orderStatusDRes = commonApiService.orderStatus(orderDto);
                // Each pass sends a fresh OrderStatusDto for the same order number and acts only
                // on successful responses.
                if (orderStatusDRes.success()) {
                    switch (orderStatusDRes.getData().getPayStatus()) {
                        // PENDING waits 3000 ms before the next pass. For example, an order that
                        // becomes paid 7 s after the first query is seen on the fourth query, near
                        // 9 s plus request time.
                        case PENDING://待支付,需要循环等待状态刷新
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID://已支付
                            // Polling stops first. The user features are then written into the
                            // cached login data, so they are stored before success is posted.
                            shouldLoading.set(false);
                            DataResponse<List<UserFeatureVO>> dataResponse = commonApiService.userFeatures(new BaseDto());
                            if (dataResponse.success()) {
                                LoginVO loginData = CacheUtils.getLoginData();
                                loginData.setUserFeatures(dataResponse.getData());
                                CacheUtils.setLoginData(loginData);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        // Refunded and closed orders also end polling, and each reports failure
                        // with a fixed message.
                        case REFUNDED://退款状态
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED://交易关闭
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                    }
                }
            }
        });

    }


    private void initWechatPay() {

    }


    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}
