/*
 * Shows either the privacy policy or the user agreement as a bundled HTML page inside a WebView.
 * It can also show an acknowledgement checkbox and an OK button. Both constructors set their flags
 * and then call init, which builds the whole view once, so the flags must be in place before it
 * runs. The OK button is enabled only while the checkbox is ticked. Pressing it calls onOk on the
 * registered listener, if there is one, and then dismisses the dialog.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;

import io.reactivex.annotations.NonNull;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    /**
     * Defaults to false, so the one-argument constructor hides both the OK button and the checkbox
     * row. isPrivacy also stays false, so that constructor always shows the user agreement.
     */
    private boolean isCheckBoxShow=false;
    private Context context;
    private AppCompatCheckBox checkBox;
    private ProtocolDialog.OnClickListener listener;
    private boolean isPrivacy;

    /**
     * Returns this so the call can be chained, e.g. new ProtocolDialog(ctx, true,
     * false).setListener(l).show().
     */
    public ProtocolDialog setListener(ProtocolDialog.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onOk();
        void onCancel();
    }

    public ProtocolDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context=context;
        init();
    }

    /**
     * isShowCheck controls the OK button and the checkbox row together; isprivacy chooses both the
     * label text and the asset page.
     */
    public ProtocolDialog(@NonNull Context context, boolean isShowCheck,boolean isprivacy) {
        super(context, R.style.myDialogTheme);
        this.isCheckBoxShow=isShowCheck;
        this.context=context;
        // Assigned before init() because init reads the flags only once; changing them afterwards
        // does not alter the built view.
        this.isPrivacy=isprivacy;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_protocol);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        // lp stays null when getWindow() returned null, so the size is only applied when a window
        // exists.
        if (lp != null) {
            // Width is fixed at 280dp converted to pixels, and height fills the window.
            lp.width = DensityUtil.dp2px(280);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        Button btOk=findViewById(R.id.bt_ok);
        TextView toolbar_title=findViewById(R.id.toolbar_title); 
        TextView tvProtocol=findViewById(R.id.tvProtocol);
        toolbar_title.setText(PublicUtil.getAppName());
        btOk.setOnClickListener(this);
        btOk.setVisibility(isCheckBoxShow?View.VISIBLE:View.GONE);
        findViewById(R.id.llProtocolCheck).setVisibility(isCheckBoxShow?View.VISIBLE:View.GONE);
        checkBox=findViewById(R.id.cbProtocol);
        // Every checkbox change copies the checked state onto the OK button, so the user must tick
        // the box before confirming.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btOk.setEnabled(isChecked);
            }
        });


        WebView webView=findViewById(R.id.webView);
        WebSettings settings=webView.getSettings();
        // Pages can reach a ProtocolActivity.JsInterface under the script name "DuanZiObject". It
        // is built with the app name and the COMPANY_NAME metadata value.
        webView.addJavascriptInterface(new ProtocolActivity.JsInterface(context, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")),"DuanZiObject");
        //调整网页大小，自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //适应屏幕的加载方式
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        //js支持
        settings.setJavaScriptEnabled(true);
        //DOM存储支持
        settings.setDomStorageEnabled(true);
        // The label and the asset page are picked together, so the text always matches the
        // document that is shown.
        if (isPrivacy){
            tvProtocol.setText("《隐私政策》已阅读");
            webView.loadUrl("file:///android_asset/privacy_policy.html");
        }else {
            tvProtocol.setText("《用户使用协议》已阅读");
            webView.loadUrl("file:///android_asset/protocol.html");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled here. The listener is optional, and the dialog is
        // dismissed whether or not one is set.
        if (v.getId()==R.id.bt_ok){
            if (listener!=null){
                listener.onOk();
            }
            dismiss();
        }
    }

  
}
