/*
 * Takes a phone number and a password typed twice, checks them locally, then asks the user to
 * accept the agreement in a ProtocolDialog before sending the request. The request goes out
 * through RegisterInterface. Its answer arrives later as a RegisterResponseBean posted on EventBus
 * and handled on the main thread by registerEventBus. The activity registers with EventBus in
 * initView and unregisters in onDestroy. username and password are kept in fields so that
 * loadRegister, which runs later from the dialog callback, can send them.
 */
package com.elnorex.phonelocation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.dialog.ProtocolDialog;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.wiget.XEditText;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RegisterActivity extends BaseActivity {

    private XEditText username_edt;//用户名输入框
    private XEditText password_edt;//密码输入框
    private XEditText confirm_edt;//确认密码输入框
    private TextView register;//注册按钮
    private String username;
    private String password;
    private String confirmPwd;
    private TextView tvProtocol;
    private ProgressDialog loadingDialog;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("注册");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        initViews();

    }

    /**
     * All four clickable views send their clicks to this activity's onClick, which switches on the
     * view id.
     */
    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.pwd_edt2);
        register = findViewById(R.id.register);
        tvProtocol = findViewById(R.id.tvProtocol);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        findViewById(R.id.tvNowLogin).setOnClickListener(this);
        findViewById(R.id.returnLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(RegisterActivity.this, ProtocolActivity.class));
                break;
            case R.id.returnLayout:
                onBackPressed();
                break;
            // The back layout and "login now" both leave this screen and return to whatever screen
            // started it.
            case R.id.tvNowLogin:
                finish();
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Checks run in a fixed order and stop at the first failure: network, empty fields,
        // password lengths, phone format, allowed characters, then equality. For example, a
        // 5-character password fails the length check, and the confirm field's length is never
        // checked.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        // Input is trimmed, so leading and trailing spaces are neither counted in the length
        // checks nor sent.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, this.getString(R.string.username_not_null));
            username_edt.setError(this.getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            password_edt.setError(this.getString(R.string.password_not_null));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            confirm_edt.setError(this.getString(R.string.confirm_password_not_null));
            return;
        }
        // The length bounds are inclusive: passwords of 6 and 16 characters pass, while 5 and 17
        // characters fail.
        if (password.length() < 6) {
            password_edt.setError(this.getString(R.string.password_length_not_short_six));
            return;
        }
        if (password.length() > 16) {
            password_edt.setError(this.getString(R.string.confirm_password_length_not_long_32));
            return;
        }
        if (confirmPwd.length() < 6) {
            confirm_edt.setError(this.getString(R.string.confirm_password_length_not_short_six));
            return;
        }
        if (confirmPwd.length() > 16) {
            confirm_edt.setError(this.getString(R.string.confirm_password_length_not_long_32));
            return;
        }
        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, this.getString(R.string.username_only_input_phone_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, this.getString(R.string.password_only_input_char_and_number));
            return;
        }
        if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, this.getString(R.string.confirm_password_only_input_char_and_number));
            return;
        }
        // Equality is checked last, so a mismatch is reported only after each entry has passed its
        // own checks.
        if (!confirmPwd.equals(password)) {
            T.showShort(this, this.getString(R.string.password_compare_fail));
            return;
        }
        // The request is sent only if the user confirms the dialog. Cancelling does nothing, and
        // the form keeps its contents.
        new ProtocolDialog(this, true, false).setListener(new ProtocolDialog.OnClickListener() {
            @Override
            public void onOk() {
                loadRegister();
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    /**
     * 访问注册接口
     */
    private void loadRegister() {
        // The spinner is dismissed only in registerEventBus, when a RegisterResponseBean arrives.
        loadingDialog.show();
        RegisterInterface.loadRegister(username, password);
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops responses from being delivered to a screen that is already
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the dialog and shows toasts. A result code of "0"
     * shows success and closes the screen. Any other code shows the server's message and keeps the
     * form open for another try.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean registerResponseBean) {
        loadingDialog.dismiss();
        if ("0".equals(registerResponseBean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, registerResponseBean.getHead().getResultMsg());
        }
    }
}
