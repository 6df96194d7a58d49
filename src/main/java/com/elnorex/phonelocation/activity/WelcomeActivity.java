/*
 * A splash screen that decides where the app opens. On resume it first fetches remote config
 * through WelecomeInterface. The answer comes back as a Map on EventBus, which sets isAutoLogin
 * from "system_auto_login" and then starts the permission check. Once phone-state, storage and
 * fine-location permissions are granted, it may show the agreement dialog, then logs in with
 * either a device-fingerprint account or cached credentials. The login outcome becomes a delayed
 * Handler message, so the splash lasts at least 1500 ms from the start of login before it opens
 * MainActivity or LoginActivity.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.safe.duoduo.permissionlibrary.PermissionHelp;
import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.util.PermissionUtils;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

/**
 * 软件启动页面
 */

public class WelcomeActivity extends AppCompatActivity {
    /**
     * The time login started, used to keep the splash on screen for 1500 ms.
     */
    private long mTime = 0;
    private boolean isAutoLogin;
    /**
     * Set once the config event arrives. Later resumes skip the fetch and go straight to the
     * permission check, for example when the user returns from the permission prompt.
     */
    private boolean isGetConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isGetConfig) {
            WelecomeInterface.getConfig();
        } else {
            checkPermissions();
        }
    }

    /**
     * All three permissions must be granted to continue. If any is missing, auto-login mode first
     * shows an explanation dialog whose second button closes the screen; otherwise the system
     * request appears directly.
     */
    private void checkPermissions() {
        if (PermissionUtils.isAccredit(this, Manifest.permission.READ_PHONE_STATE)
                && PermissionUtils.isAccredit(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionUtils.isAccredit(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            initData();
        } else {
            if (isAutoLogin) {
                showPermissionDialog();
            } else {
                requestPermissions();
            }
        }
    }

    private void showPermissionDialog() {
        PermissionUtils.openRequestPermissionDialog(this, new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                requestPermissions();
            }

            @Override
            public void twoClick() {
                finish();
            }
        });
    }

    private void requestPermissions() {
        // The completion callback is empty. The flow continues when onResume runs again after the
        // prompt closes, and that new check decides the next step.
        PermissionHelp.requestPermissons(this, new PermissionHelp.OnGrantedListener() {
            @Override
            public void onComplete(boolean hasPermission) {
            }

        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void initData() {
        // IS_FIRST_OPEN defaults to true and autoLogin clears it, so once the agreement is
        // accepted it is not shown again. The agreement appears only in auto-login mode.
        boolean isFirst = (boolean) SharePreferenceUtils.get("IS_FIRST_OPEN", true);
        if (isFirst && isAutoLogin) {
            showProtocolDialog();
        } else {
            autoLogin();
        }
    }

    private void showProtocolDialog() {
        new ProtocolDialog(this, true, true).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {
                autoLogin();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    protected void initView() {
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvVersionName.setText("V" + PublicUtil.getVersionName());
    }

    private void autoLogin() {
        SharePreferenceUtils.put("IS_FIRST_OPEN", false);
        mTime = System.currentTimeMillis();
        //网络数据请求
        login();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void configEventBus(Map<String, String> map) {
        isGetConfig = true;
        // A missing map or key means auto-login is off. Boolean.parseBoolean returns true only for
        // "true" in any letter case, so every other value also means off.
        if (map != null && map.containsKey("system_auto_login")) {
            isAutoLogin = Boolean.parseBoolean(map.get("system_auto_login"));
        } else {
            isAutoLogin = false;
        }
        checkPermissions();
    }

    /**
     * 注册登录
     */
    private void login() {
        // In auto-login mode the account is the device fingerprint with a fixed password.
        // Otherwise the cached credentials are used. If those credentials are exactly the
        // fingerprint account left from auto-login mode, the cache is cleared so the user goes to
        // the login screen instead.
        String username = "";
        String password = "";
        if (isAutoLogin) {
            BaseDto baseDto = new BaseDto();
            username = baseDto.deviceFingerPrint;
            password = "123456";
        } else {
            username = CacheUtils.getUserPassword().getUserName();
            password = CacheUtils.getUserPassword().getPassword();
            if (!TextUtils.isEmpty(username) && username.equals(new BaseDto().deviceFingerPrint) && !TextUtils.isEmpty(password) && password.equals("123456")) {
                CacheUtils.setLoginData(new LoginVO());
                CacheUtils.setUserNamePassword("", "");
                username = "";
                password = "";
            }
        }

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            WelecomeInterface.registerLogin(username, password);
        } else {
            // The remaining splash time. For example, if 400 ms have passed since autoLogin, the
            // message is delayed 1100 ms. If 2000 ms have passed, the result of -500 is clamped to
            // 0.
            long time = 1500 - (System.currentTimeMillis() - mTime);
            // Removing pending messages first leaves at most one "go to login" message queued.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, time < 0 ? 0 : time);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent autoLoginEvent) {
        // Uses the same delay rule as login. The event rides in message.obj so handleMessage can
        // check whether login succeeded.
        long time = 1500 - (System.currentTimeMillis() - mTime);
        handler.removeMessages(1);
        Message message = new Message();
        message.what = 1;
        message.obj = autoLoginEvent;
        handler.removeMessages(message.what);
        handler.sendMessageDelayed(message, time < 0 ? 0 : time);
    }

    /**
     * what 0 means there were no credentials to try, and what 1 carries the login result. Both
     * cases call newDeviceUser before routing. A null or failed result also leads to
     * LoginActivity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    WelecomeInterface.newDeviceUser();
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                    break;
                case 1:
                    WelecomeInterface.newDeviceUser();
                    AutoLoginEvent autoLoginEvent = (AutoLoginEvent) msg.obj;
                    if (autoLoginEvent != null && autoLoginEvent.isSuccess()) {
                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops config and login events from reaching the screen after it closes.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {

    }
}
