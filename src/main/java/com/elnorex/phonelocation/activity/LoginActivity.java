/*
 * Drives the sign-in screen: initView registers with EventBus, binds the views, then fills the
 * account fields from CacheUtils and signs in on its own when both cached values are present.
 * onLogin validates the typed phone number and password before login shows progress and hands the
 * credentials to LoginInterface. The outcome comes back as a LoginResponseBean event on the main
 * thread. Success opens MainActivity and closes this screen, and a failure shows the server
 * message.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;
    private TextView login_btn;
    private TextView register;
    private String username;
    private String password;

    @Override
    protected void initView() {
        // Registered here, before any login can start, so loginEventBus is in place for the
        // result; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setTitle("登录");
        // initViews must come first, because initData writes into the edit fields it looks up.
        initViews();
        initData();
    }



    private void initData() {
        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();
        username_edt.setText(username);
        password_edt.setText(password);
        // Auto-login fires only when both cached values are non-empty. onLogin then rereads them
        // from the fields, so they go through the usual validation.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            onLogin();
        }
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        login_btn = findViewById(R.id.login);

        register = findViewById(R.id.register);
        // All three clicks go to this activity's onClick, which forwards to the base class first
        // and then switches on the view id.
        findViewById(R.id.tvProtocol).setOnClickListener(this);
        login_btn.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login://登录
                onLogin();
                break;

            case R.id.register://注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;

            case R.id.tvProtocol:
                startActivity(new Intent(LoginActivity.this, ProtocolActivity.class));
                break;

        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: network, empty
     * username, empty password, username under 6 chars, password outside 6..16 chars, username not
     * a phone number, then password with special characters. For example, a 5-character password
     * fails at the length check before the phone check is reached.
     */
    private void onLogin() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        // The trimmed values are kept in the fields, so login sends exactly what was validated.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
        } else if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
        } else if (username.length() < 6) {
            T.showShort(this, getString(R.string.username_length_not_short_six));
        } else if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
        } else if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
        } else if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
        } else if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
        } else {
            login();
        }
    }

    private void login() {
        showProgress();
        LoginInterface.Login(username, password);
    }

    /**
     * 登录结果通知
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean loginBean) {
        // Result code "0" marks success. The protocol-read flag is saved as true before
        // MainActivity opens and this screen finishes.
        if (loginBean.getHead() != null && "0".equals(loginBean.getHead().getResultCode())) {
            SharePreferenceUtils.put("is_read_protocol", true);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (loginBean.getHead() != null) {
            T.showShort(this, loginBean.getHead().getResultMsg());
            // Only the exact wrong-credentials message clears the password field; any other error
            // keeps it.
            if ("用户名或密码错误".equals(loginBean.getHead().getResultMsg())) {
                password_edt.setText(null);
            }
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
