/*
 * Builds the personal-centre screen. onCreateView shows the cached user name and registers the
 * fragment itself as the click listener for six rows. onClick first lets BaseFragment see the
 * click, then maps the row's id to the screen it opens.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.PriceActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.elnorex.phonelocation.dialog.ExitDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;

/**
 * Tab 3, the personal centre: the user's name and rows opening purchase, feedback, agreement,
 * privacy, safety help, and exit.
 */
public class SettingFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView tvUserName = view.findViewById(R.id.tvUserName);
        // Read once, when the view is made, from the login data cached at sign-in; a later change
        // shows only when the view is recreated.
        tvUserName.setText(CacheUtils.getLoginData().getUserName());
        // Every row shares this fragment as its listener, so each id registered here needs a case
        // in onClick, or a tap falls to default and does nothing.
        view.findViewById(R.id.tvPay).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
        view.findViewById(R.id.tvProtocol).setOnClickListener(this);
        view.findViewById(R.id.tvPrivacy).setOnClickListener(this);
        view.findViewById(R.id.tvSafeHelp).setOnClickListener(this);
        view.findViewById(R.id.tvExit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // BaseFragment handles the click before the switch routes it by view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvPay:
                openActivity(PayActivity.class);
                break;
            case R.id.tvFeedback:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.tvProtocol:
                openActivity(ProtocolActivity.class);
                break;
            case R.id.tvPrivacy:
                openActivity(PriceActivity.class);
                break;
            case R.id.tvSafeHelp:
                openActivity(SafeHelperActivity.class);
                break;
            case R.id.tvExit:
                // Exit finishes every open activity once the dialog is confirmed.
                new ExitDialog(context).setListener(dialog -> MyApplication.exitApp()).show();
                break;
            // Clicks from any view without a case above are ignored.
            default:
                break;
        }
    }
}
