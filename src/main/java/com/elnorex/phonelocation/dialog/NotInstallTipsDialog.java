/*
 * Shows a centred, 280dp-wide tips dialog with a message and two buttons. The text setters can
 * replace the layout's default text. Tapping bt_ok reports onCancel and tapping bt_location
 * reports onOk to the nested listener. Each handled tap then closes the dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.DensityUtil;

public class NotInstallTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Both text views are found in init, so the setters below can be called right after
     * construction.
     */
    TextView desTextView;
    TextView okTextView;
    /**
     * This uses the nested OnClickListener declared in this class, not View's.
     */
    private OnClickListener onClickListener;

    /**
     * A null or empty argument leaves the layout's own text unchanged.
     */
    public NotInstallTipsDialog setOkButtonText(String okButtonText) {
        if (!TextUtils.isEmpty(okButtonText)){
            okTextView.setText(okButtonText);
        }
        return this;
    }

    public NotInstallTipsDialog setDesMessage(String desString) {
        if (!TextUtils.isEmpty(desString)){
            desTextView.setText(desString);
        }
        return this;
    }

    /**
     * The listener may be null, in which case taps only dismiss the dialog.
     */
    public NotInstallTipsDialog setOnClickListener(OnClickListener clickListener) {
        this.onClickListener = clickListener;
        return this;
    }


    public NotInstallTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context=context;
        init();
    }

    public NotInstallTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        init();
    }

    /**
     * Here the caller chooses whether the back key can cancel. The other two constructors leave
     * Dialog's default.
     */
    protected NotInstallTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_not_install_tips);
        // Taps outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        Window window=getWindow();
        WindowManager.LayoutParams attributes=null;
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            attributes=window.getAttributes();
        }
        if (attributes!=null){
            attributes.width=DensityUtil.dp2px(280);
            attributes.height= WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        desTextView=findViewById(R.id.text1);
        // okTextView is the bt_ok view, so setOkButtonText relabels the button that reports
        // onCancel.
        okTextView=findViewById(R.id.bt_ok);

        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.bt_location).setOnClickListener(this);

    }

    /**
     * Neither callback is given the dialog. Each is called before dismiss, and the dialog closes
     * regardless of what the callback does.
     */
    public interface OnClickListener{
        void onOk();
        void onCancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // bt_ok is mapped to onCancel, not onOk.
            case R.id.bt_ok:
                if (onClickListener!=null){
                    onClickListener.onCancel();
                }
                break;
            case R.id.bt_cancel:
                if (onClickListener!=null){
                    onClickListener.onCancel();
                }
                break;
            // bt_location is the only view that triggers onOk.
            case R.id.bt_location:
                if (onClickListener!=null){
                    onClickListener.onOk();
                }
                break;
        }
        // This runs after every click this listener receives, so the dialog closes whichever
        // button was tapped.
        dismiss();
    }
}
