/*
 * Shows the user agreement as a local HTML page in a WebView, with a checkbox that controls the
 * confirm button. The page can read the app name and the company name from Java through a bridge
 * object registered as "DuanZiObject". Both values come from PublicUtil when the screen is built.
 * Pressing the button only closes the screen, and this code records nothing about acceptance.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;

public class ProtocolActivity extends BaseActivity {
    @Override
    protected void initView() {
        showBack();
        setTitle("用户协议");
        AppCompatCheckBox appCompatCheckBox = findViewById(R.id.cbProtocol);
        Button btOk = findViewById(R.id.bt_ok);
        // The button's enabled state follows the checkbox, so unchecking the box after checking it
        // disables the button again.
        appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btOk.setEnabled(isChecked);
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        //添加js接口
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript is enabled just above; without it the page could not call the bridge.
        webView.loadUrl("file:///android_asset/protocol.html");
    }

    @Override
    protected int layoutId() {
        return R.layout.protocol_activity;
    }


    /**
     * The two strings are fixed when the object is built, so later changes to the app name or
     * metadata do not reach a page that is already loaded.
     */
    public static class JsInterface {

        private Context mContext;

        private String appName;

        private String companyName;

        public JsInterface(Context mContext, String appName, String companyName) {
            this.mContext = mContext;
            this.appName = appName;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

    }
}
