/*
 * Covers the launch, login and register flows, the agreement pages, the application's activity
 * list and several helper rules, each against the server state AppTestBase provides. Real views
 * are built with Robolectric.buildActivity(...).setup(), filled with EditText.setText and clicked
 * with performClick. Results are read from the latest toast, field errors, the dialog shown or the
 * activity started next. Two tests change a shared server setting or the SERVER_ADDRESS metadata
 * and restore it in a finally block.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.PriceActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.AppValidationMgr;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, login, register, agreement pages, the activity list. */
public class StartTest extends AppTestBase {

    private String deviceId() {
        // The device's ANDROID_ID is the user name of the device account that auto login creates.
        return Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Ticks the dialog's box (OK is off until then) and presses OK. */
    private static void acceptProtocol(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The label tells the privacy dialog from the user-agreement dialog, so the wrong one
        // fails here.
        assertEquals(label, ((TextView) dialog.findViewById(R.id.tvProtocol)).getText().toString());
        assertFalse(dialog.findViewById(R.id.bt_ok).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.cbProtocol)).setChecked(true);
        dialog.findViewById(R.id.bt_ok).performClick();
        // OK must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startWithoutAutoLoginDropsTheDeviceAccountAndGoesToLogin() {
        server.api.settings.put("system_auto_login", "false");
        // Caches a device-account login so the test can show that start-up clears it when auto
        // login is off.
        CacheUtils.setUserNamePassword(deviceId(), "123456");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("V999", ((TextView) welcome.findViewById(R.id.tvVersionName)).getText().toString());
        startedNext(welcome, LoginActivity.class);
        // Both the cached user name and the login token are gone after start-up.
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertNull(CacheUtils.getLoginData().getToken());

        // a config fetch that fails counts as no auto login
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String address = meta.getString("SERVER_ADDRESS");
        // With the config request failing, start-up still goes to LoginActivity, the same as auto
        // login being off.
        meta.putString("SERVER_ADDRESS", "http://127.0.0.1:1/");
        try {
            startedNext(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        } finally {
            meta.putString("SERVER_ADDRESS", address);
        }
    }

    @Test
    public void autoLoginShowsPrivacyOnFirstOpenThenLogsInAsTheDevice() {
        // The setting lives on the shared server, so the finally block turns it back off for the
        // tests that follow.
        server.api.settings.put("system_auto_login", "true");
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The privacy dialog is shown asynchronously on first open, so it is polled for.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            acceptProtocol("《隐私政策》已阅读");
            startedNext(welcome, MainActivity.class);
            // After the privacy dialog is accepted, the login is made as the device ID.
            assertEquals(deviceId(), CacheUtils.getLoginData().getUserName());
        } finally {
            server.api.settings.put("system_auto_login", "false");
        }
    }

    @Test
    public void startWithCachedAccountLogsInByItself() {
        server.api.settings.put("system_auto_login", "false");
        String phone = newPhone();
        // loginAs leaves a cached account, which is enough for WelcomeActivity to go straight to
        // MainActivity with auto login off.
        loginAs(phone);
        startedNext(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        assertEquals(phone, CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void loginChecksInOrderRejectsWrongPasswordAndCachesRightOne() {
        String phone = newPhone();
        // Registers through the API directly, so only LoginActivity's own checks are under test.
        assertTrue(HttpUtils.getInstance().getService(CommonApiService.class)
                .register(new RegisterUserDto(phone, "123456")).success());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is account, password and expected toast, and the rows show the order of the
        // checks. An empty account wins over a bad password. An empty password is next. "13912" is
        // too short. "12345" fails password length before "12345678901" fails the phone format.
        // That format fails once the password length passes. A real phone then fails on the "!" in
        // "abc!ef".
        String[][] checks = {
                {"", "abc!", login.getString(R.string.username_not_null)},
                {"139", "", login.getString(R.string.password_not_null)},
                {"13912", "abc!", login.getString(R.string.username_length_not_short_six)},
                {"12345678901", "12345", login.getString(R.string.password_length_not_short_six)},
                {"12345678901", "abc!ef", login.getString(R.string.username_only_input_phone_number)},
                {phone, "abc!ef", login.getString(R.string.password_only_input_char_and_number)}};
        for (String[] check : checks) {
            type(login, R.id.account_edt, check[0]);
            type(login, R.id.pwd_edt, check[1]);
            login.findViewById(R.id.login).performClick();
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
        }
        // Only the password is retyped; the account field still holds the phone from the last row.
        type(login, R.id.pwd_edt, "654321");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password clears the password field and caches no credentials.
        assertEquals("", ((EditText) login.findViewById(R.id.pwd_edt)).getText().toString());
        assertEquals("", CacheUtils.getUserPassword().getUserName());

        type(login, R.id.pwd_edt, "123456");
        login.findViewById(R.id.login).performClick();
        startedNext(login, MainActivity.class);
        assertEquals(phone, CacheUtils.getUserPassword().getUserName());
        assertEquals("123456", CacheUtils.getUserPassword().getPassword());
        assertEquals(phone, CacheUtils.getLoginData().getUserName());
    }

    @Test
    public void registerChecksFieldsThenRegistersAfterTheAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText name = register.findViewById(R.id.account_edt);
        EditText pwd = register.findViewById(R.id.pwd_edt);
        EditText pwd2 = register.findViewById(R.id.pwd_edt2);
        register.findViewById(R.id.register).performClick();
        assertEquals(register.getString(R.string.username_not_null), ShadowToast.getTextOfLatestToast());
        // An empty name both shows a toast and sets the field's error.
        assertEquals(register.getString(R.string.username_not_null), name.getError().toString());
        name.setText("12345678901");
        pwd.setText("12345");
        pwd2.setText("123456");
        register.findViewById(R.id.register).performClick();
        // A five-character password is reported through the password field's error; only the error
        // is checked here.
        assertEquals(register.getString(R.string.password_length_not_short_six), pwd.getError().toString());
        pwd.setText("1234567");
        register.findViewById(R.id.register).performClick();
        // With the password now long enough, "12345678901" fails the phone-format check.
        assertEquals(register.getString(R.string.username_only_input_phone_number), ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        name.setText(phone);
        register.findViewById(R.id.register).performClick();
        // The passwords differ, 1234567 against 123456, so they fail the comparison.
        assertEquals(register.getString(R.string.password_compare_fail), ShadowToast.getTextOfLatestToast());
        pwd2.setText("1234567");
        register.findViewById(R.id.register).performClick();
        // Registering goes through the user-agreement dialog; the activity finishes only after it
        // is accepted.
        acceptProtocol("《用户使用协议》已阅读");
        waitFor(register::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());

        // Registers the same phone again, with a valid matching password, to reach the server's
        // answer for an existing number.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.account_edt, phone);
        type(again, R.id.pwd_edt, "abcdef");
        type(again, R.id.pwd_edt2, "abcdef");
        again.findViewById(R.id.register).performClick();
        acceptProtocol("《用户使用协议》已阅读");
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // When the server refuses, the screen stays open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void agreementAndPrivacyPagesEnableOkByTheCheckbox() {
        // ProtocolActivity and PriceActivity share the same checkbox-gated OK that finishes the
        // page.
        for (Class<? extends Activity> page : List.of(ProtocolActivity.class, PriceActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            assertFalse(activity.findViewById(R.id.bt_ok).isEnabled());
            ((CheckBox) activity.findViewById(R.id.cbProtocol)).setChecked(true);
            assertTrue(activity.findViewById(R.id.bt_ok).isEnabled());
            activity.findViewById(R.id.bt_ok).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void applicationKeepsBaseActivitiesAndExitFinishesThem() {
        ActivityController<ProtocolActivity> first = Robolectric.buildActivity(ProtocolActivity.class).setup();
        Activity second = Robolectric.buildActivity(PriceActivity.class).setup().get();
        // Activities join MyApplication's list once they are set up.
        assertTrue(MyApplication.getActivityList().containsAll(List.of(first.get(), second)));
        first.pause().stop().destroy();
        // A destroyed activity leaves the list, so exitApp only finishes the ones still alive.
        assertFalse(MyApplication.getActivityList().contains(first.get()));
        MyApplication.exitApp();
        assertTrue(second.isFinishing());
    }

    @Test
    public void validationCacheAndNetworkRules() {
        assertTrue(AppValidationMgr.isPhone("19912345678"));
        // The rejects are: a second digit of 2, ten digits, twelve digits, a letter, and a +86
        // prefix.
        for (String notPhone : new String[]{"12912345678", "1391234567", "139123456789", "1391234567a", "+8613912345678"}) {
            assertFalse(notPhone, AppValidationMgr.isPhone(notPhone));
        }
        assertFalse(AppValidationMgr.hasSpecialCharacter("Abc123"));
        // Only letters and digits pass; a space, an underscore and a hyphen each count as special.
        for (String special : new String[]{"abc 123", "abc_123", "abc-123"}) {
            assertTrue(special, AppValidationMgr.hasSpecialCharacter(special));
        }

        LoginVO none = CacheUtils.getLoginData();
        // Without a login, getLoginData still returns an object, just with no token, and
        // getConfigBoolean falls back to its default.
        assertNull(none.getToken());
        assertTrue(none.getConfigBoolean("enable_module_friend_list", true));
        LoginVO vo = loginAs(newPhone());
        assertTrue(vo.getConfigBoolean("enable_module_friend_list", false));
        // Config values come as the strings "true" and "false" and are parsed; a key the config
        // lacks gives the default.
        assertFalse(vo.getConfigBoolean("disableAlipay", true));
        assertTrue(vo.getConfigBoolean("no_such_key", true));

        CacheUtils.setLoginData(new LoginVO());
        ApiResponse noToken = HttpUtils.getInstance().getService(CommonApiService.class)
                .friendList(new FriendListDto().setPageIndex(0));
        // friendList is not among the server's open methods, so calling it with no token gets code
        // 900 from the server.
        assertEquals(900, noToken.getCode());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SERVER_ADDRESS", "http://127.0.0.1:1/");
        ApiResponse noServer = HttpUtils.getInstance().getService(CommonApiService.class)
                .friendList(new FriendListDto().setPageIndex(0));
        // An unreachable server gives a failed ApiResponse with a non-empty message instead of an
        // exception.
        assertFalse(noServer.success());
        assertFalse(noServer.getMessage().isEmpty());
    }
}
