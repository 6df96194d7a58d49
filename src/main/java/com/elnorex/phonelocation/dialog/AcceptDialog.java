/*
 * Shows a centred dialog, 280dp wide, with a message and an OK button, which outside touches
 * cannot cancel. The constructors run init, so the text setters can be called straight after
 * construction. Tapping OK calls the optional listener's onOk and then dismisses the dialog.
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

public class AcceptDialog extends Dialog implements View.OnClickListener {
    TextView desTextView;
    TextView okTextView;
    private Context context;
    private OnClickListener onClickListener;

    /**
     * Null or empty text is ignored, so the layout's default button label stays.
     */
    public AcceptDialog setOkButtonText(String text) {
        if (!TextUtils.isEmpty(text))
            okTextView.setText(text);
        return this;
    }

    /**
     * Null or empty text is ignored, so the layout's default message stays.
     */
    public AcceptDialog setDesMessage(String text) {
        if (!TextUtils.isEmpty(text))
            desTextView.setText(text);
        return this;
    }

    public AcceptDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Uses R.style.myDialogTheme; the other constructors take their theme or cancel settings from
     * the caller.
     */
    public AcceptDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public AcceptDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected AcceptDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    /**
     * Inflates the content first, because the findViewById calls below need the layout in place.
     */
    private void init() {
        setContentView(R.layout.dialog_accept);
        setCanceledOnTouchOutside(false);
        // Starts as null so that a dialog with no window skips the sizing step.
        WindowManager.LayoutParams params = null;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (params != null) {
            // dp2px turns 280dp into pixels for the device's screen density, so the width stays
            // the same physical size on every screen.
            params.width = DensityUtil.dp2px(280);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Reached only when params is not null, which needs window not null, so window is set
            // here.
            window.setAttributes(params);
        }
        desTextView = findViewById(R.id.text1);
        okTextView = findViewById(R.id.bt_ok);
        // Only bt_ok gets this click listener in init.
        findViewById(R.id.bt_ok).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The listener is optional, so a click on a handled button works even when no listener is
        // set.
        switch (view.getId()) {
            case R.id.bt_ok:
                if (onClickListener != null) {
                    onClickListener.onOk();
                }
                break;
            case R.id.bt_cancel:
                if (onClickListener != null) {
                    onClickListener.onCancel();
                }
                break;
        }
        // Runs after the switch, so the dialog closes after any click that reaches this method.
        dismiss();
    }

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }
}
