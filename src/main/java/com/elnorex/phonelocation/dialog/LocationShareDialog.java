/*
 * Shows a bottom sheet that displays an address fixed at construction. It fills the screen width,
 * is 240dp tall and slides in with the bottom-dialog animation. Tapping share passes the address
 * to the listener and then closes the sheet. Tapping close only closes it. Neither the back key
 * nor a tap outside cancels it.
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
import com.elnorex.phonelocation.util.ScreenUtils;

public class LocationShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tvAddress,tvShare;
    /**
     * The listener receives the same address string that is shown in tvAddress.
     */
    private LocationShareListener locationShareListener;
    private String address;
    public LocationShareDialog setListener(LocationShareListener locationShareListener) {
        this.locationShareListener = locationShareListener;
        return this;
    }

    /**
     * The address has no setter, so it is set once here and written into tvAddress during init.
     */
    public LocationShareDialog(@NonNull Context context,String address) {
        super(context,R.style.BottomDialog);
        this.context=context;
        this.address=address;
        init();
    }

    private void init() {
        // Both cancel paths are turned off, so only the close view or a share tap closes the
        // sheet.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_location_share);
        Window window=getWindow();
        WindowManager.LayoutParams attributes=null;
        if (window!=null){
            window.setGravity(Gravity.BOTTOM);
            attributes=window.getAttributes();
        }
        if (attributes!=null){
            attributes.width=WindowManager.LayoutParams.MATCH_PARENT;
            // The height is fixed rather than WRAP_CONTENT, so the layout has to fit within 240dp.
            attributes.height= ScreenUtils.dp2px(context,240);
            window.setAttributes(attributes);
        }

        window.setWindowAnimations(R.style.BottomDialog_Animation);

        tvAddress=findViewById(R.id.tvAddress);
        tvShare=findViewById(R.id.tvShare);
        tvAddress.setText(address);
        findViewById(R.id.tvShare).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvShare:
                // The listener must be set before a share tap, since it is called without a null
                // check.
                locationShareListener.onShare(address);
                // The callback runs before dismiss, which is the reverse of the order ExitDialog
                // uses.
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface LocationShareListener {
        void onShare(String address);
    }
}
