/*
 * Shows a form for a friend's phone number and a remark. It checks the phone number and then sends
 * a friend request through FriendInterface.dialogRequestFriend. The result comes back as a
 * DialogRequestFriendEvent delivered by EventBus on the main thread. The dialog registers with
 * EventBus in init and unregisters in onDismiss, so it receives results only while that pair is
 * active. It closes on a successful result or on the close icon, and outside touches cannot cancel
 * it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.eventbus.DialogRequestFriendEvent;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AddFriendDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private Context context;
    private OnClickListener onClickListener;
    private AppCompatEditText etPhone;
    private AppCompatEditText etName;
    private String phone;
    private TextView tvNotInstall;

    public AddFriendDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * phone pre-fills the number field; the other constructors leave phone null.
     */
    public AddFriendDialog(@NonNull Context context, String phone) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        this.phone = phone;
        init();
    }

    public AddFriendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AddFriendDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_add_friend);
        // Registration here lets requestFriend receive results; the matching unregister is in
        // onDismiss.
        EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(false);
        // The dialog listens to its own dismissal so the keyboard and EventBus clean-up run
        // however it closes.
        setOnDismissListener(this);
        WindowManager.LayoutParams params = null;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (params != null) {
            // The full screen width minus 30dp leaves a total side margin of 30dp, shared by both
            // edges.
            params.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(30);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        tvNotInstall=findViewById(R.id.tvNotInstall);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        findViewById(R.id.tvAdd).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        etPhone.setText(phone);
        // When a number is pre-filled, focus moves straight to the name field.
        if (!TextUtils.isEmpty(phone)) {
            etName.requestFocus();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvAdd:
                // Checks the trimmed number in order: empty shows one error, a number that fails
                // AppValidationMgr.isPhone shows another, and only a valid number sends the
                // request. The remark may be empty. The dialog stays open until a result event
                // arrives.
                String strPhone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(strPhone)) {
                    etPhone.setError("请输入朋友手机号码");
                } else if (!AppValidationMgr.isPhone(strPhone)) {
                    etPhone.setError("请输入正确的手机号码");
                } else {
                    FriendInterface.dialogRequestFriend(new RequestFriendDto()
                            .setOtherUserName(strPhone).setFriendRemark(etName.getText().toString().trim()));
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so it can change views and show a Toast directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(DialogRequestFriendEvent requestFriendEvent) {
        // Code 101 only shows tvNotInstall and keeps the dialog open with no toast. Any other code
        // hides that view again and shows either the success text or the event's message. It
        // dismisses only on success.
        if(requestFriendEvent.getCode()==101){
            tvNotInstall.setVisibility(View.VISIBLE);
        }else{
            tvNotInstall.setVisibility(View.GONE);
            Toast.makeText(context, requestFriendEvent.isSuccess() ? "发送请求成功" : requestFriendEvent.getMsg(), Toast.LENGTH_LONG).show();
            if (requestFriendEvent.isSuccess()) {
                dismiss();
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface mydialog) {
        // Hides the soft keyboard attached to etPhone, then stops receiving events.
        PublicUtil.hideShowInput(context,etPhone,false);
        EventBus.getDefault().unregister(this);
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
