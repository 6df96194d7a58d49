/*
 * Drives the purchase screen and the free-use and feature rules under Robolectric, against the
 * server from AppTestBase, whose api state the tests read. Each test logs in a fresh number with
 * loginAs and opens PayActivity, either directly or through MainActivity's friend tab. Results
 * arrive asynchronously, so the tests poll with waitFor for toasts, alert messages or list rows.
 * Only the test carrying @Config uses the PaidPayTask shadow, which marks the server order paid;
 * the other tests leave payment unfinished. A failed product load is produced by pointing
 * SERVER_ADDRESS in the package metadata at an address with no server behind it.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.dialog.AddFriendDialog;
import com.elnorex.phonelocation.fragment.FriendFragment;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.stubserver.StubServer;
import com.google.gson.Gson;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The membership purchase and the free-use and feature checks. */
public class PayTest extends AppTestBase {

    /** The billing stand-in answering paid, in the one test that uses it: the order is paid on the server, then 9000. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Robolectric calls this in place of PayTask.payV2 while the shadow is active, so the
         * payment never leaves the test process.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            // Recovers the order number from the first pair of orderInfo. For example,
            // "out_trade_no=SO5&total_amount=9.9" splits into "out_trade_no=SO5", and dropping the
            // prefix leaves "SO5". The order is set to PAID before the result is returned, so the
            // server's features for that user already count it when the app checks afterwards.
            StubServer.start().api.orders.get(orderInfo.split("&")[0].substring("out_trade_no=".length())).payStatus = "PAID";
            return Map.of("resultStatus", "9000", "memo", "");
        }
    }

    /**
     * Returns null while no AlertDialog has been shown. A constant.equals(alertMessage()) poll
     * then simply stays false instead of throwing.
     */
    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static RecyclerView products(PayActivity pay) {
        // Waits for exactly three laid-out rows, so it assumes the server's product list has three
        // entries; with any other count the condition never holds.
        RecyclerView products = pay.findViewById(R.id.recycler);
        waitFor(() -> products.getChildCount() == 3);
        return products;
    }

    @Test
    public void payScreenListsProductsAndEndsInTheStandInsUnpaidAnswer() {
        String phone = newPhone();
        loginAs(phone);
        // setup() runs create, start and resume, so the product request is already under way when
        // this returns.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView products = products(pay);
        assertEquals("1个月会员", ((TextView) products.getChildAt(0).findViewById(R.id.tvVipTime)).getText().toString());
        ProductAdapter adapter = (ProductAdapter) products.getAdapter();
        // The first product is preselected: the adapter's checked product is the very object at
        // index 0.
        assertSame(adapter.getDatas().get(0), adapter.getCheckedProduct());
        assertTrue(adapter.getCheckedProduct().isChecked());
        // The server's login answer gives an empty wxappId, which is why only the cbAliy method is
        // offered here.
        assertEquals(View.GONE, pay.findViewById(R.id.wechatPayContainer).getVisibility());
        assertTrue(((CheckBox) pay.findViewById(R.id.cbAliy)).isChecked());

        EditText etPhone = pay.findViewById(R.id.etPhone);
        // Ten digits do not pass the phone check, so the click stops at a toast and no order is
        // created.
        etPhone.setText("1380013800");
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("请输入联系手机", ShadowToast.getTextOfLatestToast());
        etPhone.setText(phone);
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The order the click created is still PENDING, because no shadow marked it paid. It
        // carries the logged-in number as both userName and phone, with productId 1, the
        // preselected first row.
        assertTrue(server.api.orders.values().stream().anyMatch(o -> phone.equals(o.userName) && phone.equals(o.phone)
                && "ALIPAY_APP".equals(o.payType) && o.productId == 1 && "PENDING".equals(o.payStatus)));
    }

    @Test
    public void payMethodsFollowTheLoginConfigAndAFailedListOffersRetry() {
        String phone = newPhone();
        // Round-trips the LoginVO through JSON so that two config values can be swapped by plain
        // text replacement. This relies on Gson's compact output, such as "wxappId":"" with no
        // spaces. If the text differs, replace changes nothing and the later visibility asserts
        // fail.
        String login = new Gson().toJson(loginAs(phone));
        CacheUtils.setLoginData(new Gson().fromJson(login.replace("\"wxappId\":\"\"", "\"wxappId\":\"wx1\"")
                .replace("\"disableAlipay\":\"false\"", "\"disableAlipay\":\"true\""), LoginVO.class));
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String address = metaData.getString("SERVER_ADDRESS");
        // An address with no listener makes the product request fail, which brings up the retry
        // alert.
        metaData.putString("SERVER_ADDRESS", "http://127.0.0.1:1/");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        waitFor(() -> "初始化数据失败，请重试！".equals(alertMessage()));
        // The pay methods come from the login config and not from the product list, so they are
        // already set although the list failed: aliy hidden, cbWechat visible and checked.
        assertEquals(View.GONE, pay.findViewById(R.id.aliyPayContainer).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.wechatPayContainer).getVisibility());
        assertTrue(((CheckBox) pay.findViewById(R.id.cbWechat)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.cbAliy)).isChecked());

        // The real address must be back before the alert's positive button is pressed, or the
        // retried request fails again.
        metaData.putString("SERVER_ADDRESS", address);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Used only for its wait: the retry must fill the list before a product can be bought.
        products(pay);
        ((EditText) pay.findViewById(R.id.etPhone)).setText(phone);
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "未安装微信，请选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidOrderUnlocksTheFriendTabsAddRow() {
        String phone = newPhone();
        loginAs(phone);
        // With IS_FIRST_FREE false, FreeExpireHelp.isNeedPay() is true (see
        // freeUseAndFeatureChecks), so the friend row leads to PayActivity instead of the add
        // dialog.
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tvLocationFriend).performClick();
        addRow(main).performClick();
        PayActivity pay = startedNext(main, PayActivity.class);
        products(pay);
        ((EditText) pay.findViewById(R.id.etPhone)).setText(phone);
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "开通成功".equals(alertMessage()));
        // After the success alert the cached login data holds an unexpired LOCATION feature.
        assertTrue(CacheUtils.canUse(FeatureEnum.LOCATION));

        // The same row, clicked again now that the feature is paid, opens AddFriendDialog, and no
        // further activity is started.
        addRow(main).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddFriendDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static View addRow(MainActivity main) {
        // The friend tab's fragment is attached asynchronously, so its presence is polled before
        // it is looked up.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FriendFragment));
        FriendFragment friends = (FriendFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FriendFragment).findFirst().get();
        RecyclerView rows = friends.getView().findViewById(R.id.recycler);
        waitFor(() -> rows.getChildCount() > 0);
        // The first row's tvLocation view is the add entry the tests click. It needs at least one
        // row, even for an account with no friends.
        return rows.getChildAt(0).findViewById(R.id.tvLocation);
    }

    @Test
    public void freeUseAndFeatureChecks() {
        // Before IS_FIRST_FREE is stored as false, no payment is needed.
        assertFalse(FreeExpireHelp.isNeedPay());
        SharePreferenceUtils.put("IS_FIRST_FREE", false);
        assertTrue(FreeExpireHelp.isNeedPay());

        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION));
        long now = System.currentTimeMillis();
        // %d takes an expiry time in epoch milliseconds.
        String feature = "{\"userFeatures\":[{\"feature\":\"LOCATION\",\"expireTime\":%d}]}";
        // With now = 1,000,000, the first expireTime is 940,000, which is past, so LOCATION cannot
        // be used. The next one is 1,060,000, still ahead, so it can. canUse therefore compares
        // expireTime with the current time.
        CacheUtils.setLoginData(new Gson().fromJson(String.format(feature, now - 60000), LoginVO.class));
        assertFalse(CacheUtils.canUse(FeatureEnum.LOCATION));
        CacheUtils.setLoginData(new Gson().fromJson(String.format(feature, now + 60000), LoginVO.class));
        assertTrue(CacheUtils.canUse(FeatureEnum.LOCATION));
    }
}
