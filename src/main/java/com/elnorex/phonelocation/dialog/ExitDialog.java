/*
 * Shows a centred exit confirmation dialog whose width is the screen width less dp2px(50) pixels.
 * Tapping confirm closes the dialog and then notifies the optional listener. Tapping cancel only
 * closes it. The setters return the dialog, so calls can be chained after construction.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.ScreenUtils;

public class ExitDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvConfirm,tvCancel;
    private ExitDialogListener exitDialogListener;

    /**
     * The listener is read only when confirm is tapped, so it can be set after construction. If it
     * is null, confirm just closes the dialog.
     */
    public ExitDialog setListener(ExitDialogListener exitDialogListener) {
        this.exitDialogListener = exitDialogListener;
        return this;
    }

    /**
     * Wraps setCancelable so it returns this for chaining; it controls whether the back key closes
     * the dialog.
     */
    public ExitDialog setCancelables(boolean cancelables){
        setCancelable(cancelables);
        return this;
    }

    public ExitDialog(@NonNull Context context) {
        super(context,R.style.BottomDialog);
        this.context=context;
        init();
    }

    private void init() {
        // Taps outside the window do not close it, so only a button or the back key can.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_exit);
        Window window=getWindow();
        WindowManager.LayoutParams attributes=null;
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            attributes=window.getAttributes();
        }
        if (attributes!=null){
            attributes.width= ScreenUtils.getScreenWidth(context)- DensityUtil.dp2px(50);
            attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        tvConfirm=findViewById(R.id.tvConfirm);
        tvCancel=findViewById(R.id.tvCancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvConfirm:
                // Dismissing first means the dialog is already closed when onComfirm runs, and the
                // callback still receives this instance.
                dismiss();
                onListenerComfirm();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }
    private void onListenerComfirm(){
        if (exitDialogListener!=null){
            exitDialogListener.onComfirm(this);
        }
    }

    public interface ExitDialogListener {
        void onComfirm(ExitDialog dialog);
    }
}
