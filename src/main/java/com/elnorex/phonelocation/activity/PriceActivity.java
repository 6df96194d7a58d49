/*
 * Shows the privacy policy from a bundled HTML asset in a WebView and lets the user close the
 * screen once the agreement box is checked. JsInterface gives the page's script the app and
 * company names.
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

public class PriceActivity extends BaseActivity {


    @Override
    protected void initView() {
        showBack();
        setTitle("隐私协议");
        final AppCompatCheckBox cbProtocol = findViewById(R.id.cbProtocol);
        final Button btOk = findViewById(R.id.bt_ok);
        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The OK button's enabled state follows the checkbox on every change. Its state
                // before the first change comes from the layout.
                btOk.setEnabled(b);
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Registered before loadUrl, so the page can reach the object as DuanZiObject from its
        // first script. The company name is the value PublicUtil.metadata returns for the
        // COMPANY_NAME key.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }

    @Override
    protected int layoutId() {
        return R.layout.protocol_activity;
    }

    public static class JsInterface {
        private Context mContext;
        private String companyName;
        private String appName;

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
