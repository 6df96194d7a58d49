/*
 * Lists service numbers and dials the one the user taps. All the number views share one onClick,
 * which passes the tapped view to call. call reads the TextView's own text as the number, so the
 * label shown is exactly what gets dialed. On API 23 and above, CALL_PHONE is requested at runtime
 * through RxPermissions first, and the call is made only if the permission is granted. On older
 * versions the call goes straight through.
 */
package com.elnorex.phonelocation.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.T;

import io.reactivex.functions.Consumer;

/**
 * 安全帮助手动界面
 */

public class SafeHelperActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_safe_helper;
    }

    @Override
    protected void initView() {
        // Every view registered below except ivClose is cast to TextView in call, and its text is
        // dialed, so each must be a TextView whose text is a dialable number.
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tv112).setOnClickListener(this);
        findViewById(R.id.tv110).setOnClickListener(this);
        findViewById(R.id.tv119).setOnClickListener(this);
        findViewById(R.id.tv120).setOnClickListener(this);
        findViewById(R.id.tv114).setOnClickListener(this);
        findViewById(R.id.tv95518).setOnClickListener(this);
        findViewById(R.id.tv95511).setOnClickListener(this);
        findViewById(R.id.tv95500).setOnClickListener(this);
        findViewById(R.id.tv95585).setOnClickListener(this);
        findViewById(R.id.tv95590).setOnClickListener(this);
        findViewById(R.id.tv95510).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. After that, ivClose closes the screen and every
        // other listed id dials.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tv112:
                call(v);
                break;
            case R.id.tv110:
                call(v);
                break;
            case R.id.tv119:
                call(v);
                break;
            case R.id.tv120:
                call(v);
                break;
            case R.id.tv114:
                call(v);
                break;
            case R.id.tv95518:
                call(v);
                break;
            case R.id.tv95511:
                call(v);
                break;
            case R.id.tv95500:
                call(v);
                break;
            case R.id.tv95585:
                call(v);
                break;
            case R.id.tv95590:
                call(v);
                break;
            case R.id.tv95510:
                call(v);
                break;
        }
    }

    private void call(View v) {
        // Only the number views reach this method, so the cast holds for them. ivClose is handled
        // separately and never gets here.
        final TextView tv = (TextView) v;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // requestEach emits one Permission for each permission requested. With only CALL_PHONE
            // requested, accept runs once per tap. If the permission is already granted, it is
            // reported as granted without a prompt.
            new RxPermissions(this)
                    .requestEach(Manifest.permission.CALL_PHONE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // 用户已经同意该权限
                                AppPhoneMgr.callPhone(context, tv.getText().toString());

                            } else {
                                // On denial the app shows only a toast and makes no call.
                                T.showShort(context, "请打开拨打电话权限");
                            }
                        }
                    });

        } else {
            // Below API 23 the permission is granted at install time, so the app dials directly.
            AppPhoneMgr.callPhone(context, tv.getText().toString());

        }
    }
}
