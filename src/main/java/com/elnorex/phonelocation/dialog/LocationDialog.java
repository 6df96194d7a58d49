/*
 * Shows a centred, 280dp-wide dialog for entering a phone number. During construction it reads the
 * saved history string under PHONE_LIST_FILE_NAME and adds one tappable text chip per non-empty
 * number. The OK button and every chip send a number to clickLocation. clickLocation checks it
 * with AppValidationMgr.isPhone: an invalid number shows a toast and leaves the dialog open, and a
 * valid number closes it.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.ObjectWriter;
import com.elnorex.phonelocation.util.T;

public class LocationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private AppCompatEditText editText;
    private LinearLayout llPhoneContainer;
    public LocationDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context=context;
        init();
    }

    public LocationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        init();
    }

    protected LocationDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
        init();
    }

    /**
     * setContentView must run before the findViewById calls, or they would return null.
     */
    private void init() {
        setContentView(R.layout.dialog_location);
        editText=findViewById(R.id.etPhone);
        llPhoneContainer=findViewById(R.id.llPhoneContainer);
        // The back key cannot close the dialog, so only cancel or a valid number dismisses it.
        setCancelable(false);
        Window window=getWindow();
        WindowManager.LayoutParams attributes=null;
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            attributes=window.getAttributes();
        }
        if (attributes!=null){
            attributes.width= DensityUtil.dp2px(280);
            attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        findViewById(R.id.bt_cancel).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        // phone history is stored as a single "-"-separated string
        String phone_history=(String)ObjectWriter.read(context,PHONE_LIST_FILE_NAME);
        // isEmpty is also true for null, which covers the case where no history has been saved.
        if (!TextUtils.isEmpty(phone_history)){
            PhoneItemClick phoneItemClick=new PhoneItemClick();
            // For example, "111-222--333" splits into four pieces, one of them empty, so the check
            // below adds three chips.
            String[] arrayPhone=phone_history.split("-");
            // One LayoutParams object with 4-pixel margins on every side is shared by all chips.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4,4,4,4);
            for(String phone:arrayPhone){
                if (!TextUtils.isEmpty(phone)){
                    TextView textView=new TextView(context);
                    textView.setText(phone);
                    // The tag stores the number so the shared PhoneItemClick can read it back
                    // without looking at the chip's text.
                    textView.setTag(phone);
                    textView.setOnClickListener(phoneItemClick);
                    textView.setPadding(6,2,6,2);
                    textView.setLayoutParams(params);
                    textView.setBackgroundResource(R.drawable.setting_login_selector);
                    llPhoneContainer.addView(textView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_ok:
                // The input is trimmed, so surrounding spaces do not fail validation.
                clickLocation(editText.getText().toString().trim());
                break;
            case R.id.bt_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The number typed or tapped must pass isPhone. If it fails, a short toast appears and the
     * method returns before dismiss, so the user can try again.
     */
    private void clickLocation(String userName){
        if (!AppValidationMgr.isPhone(userName)){
            T.show(context,"请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        dismiss();
    }

    private boolean checkUserNameExist(String item) {
        if (ObjectWriter.read(context,item)!=null){
            return true;
        }
        return false;
    }

    /**
     * This key is passed to ObjectWriter.read to load the history string.
     */
    public static final String PHONE_LIST_FILE_NAME="phoneListFileName";
    /**
     * A single instance serves every history chip and passes the chip's tagged number to the same
     * check as the OK button.
     */
    public class PhoneItemClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            clickLocation((String)v.getTag());
        }
    }
}
