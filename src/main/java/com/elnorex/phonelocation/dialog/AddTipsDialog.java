/*
 * Shows a centred dialog, 280dp wide, with a message and OK and cancel buttons whose text can be
 * changed. Each button calls the matching method of the optional listener and then dismisses the
 * dialog. Unlike AcceptDialog, it does not call setCanceledOnTouchOutside, so Dialog's default
 * outside-touch behaviour applies.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class AddTipsDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private OnClickListener onClickListener;
    TextView desTextView;
    TextView cancelTextView;
    TextView okTextView;

    /**
     * Null or empty text is ignored, so the layout's default label stays.
     */
    public AddTipsDialog setOkButtonText(String text) {
        if (!TextUtils.isEmpty(text))
            okTextView.setText(text);
        return this;
    }

    /**
     * Null or empty text is ignored, so the layout's default message stays.
     */
    public AddTipsDialog setDesMessage(String text) {
        if (!TextUtils.isEmpty(text))
            desTextView.setText(text);
        return this;
    }

    /**
     * Null or empty text is ignored, so the layout's default label stays.
     */
    public AddTipsDialog setCancelButtonText(String text) {
        if (!TextUtils.isEmpty(text))
            cancelTextView.setText(text);
        return this;
    }

    public AddTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Uses R.style.myDialogTheme; the other constructors take their theme or cancel settings from
     * the caller.
     */
    public AddTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AddTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AddTipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_add_tips);
        // Starts as null so that a dialog with no window skips the sizing step.
        WindowManager.LayoutParams params = null;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (params != null) {
            // dp2px turns 280dp into pixels for the device's screen density.
            params.width = DensityUtil.dp2px(280);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Attaches the click listener before cancelTextView is assigned; both lookups find the
        // same bt_cancel view.
        findViewById(R.id.bt_cancel).setOnClickListener(this);
        okTextView=findViewById(R.id.bt_ok);
        cancelTextView = findViewById(R.id.bt_cancel);
        desTextView = findViewById(R.id.text1);
        okTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each handled button dismisses the dialog in its own branch, right after its callback;
        // clicks from any other id do nothing.
        switch (view.getId()) {
            case R.id.bt_ok:
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                dismiss();
                break;
            case R.id.bt_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                dismiss();
                break;
        }

    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
