/*
 * Hosts AddFriendDialog and nothing else: startIntent passes the number as the "phone" extra,
 * initView hands it to the dialog, and closing the dialog finishes the activity.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.dialog.AddFriendDialog;

/**
 * Shows AddFriendDialog filled with the given number and closes together with it.
 */
public class AddFriendActivity extends BaseActivity {

    public static void startIntent(Context context, String phone) {
        Intent starter = new Intent(context, AddFriendActivity.class);
        // The key "phone" must match the extra read back in initView, or the dialog gets null.
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {
        new AddFriendDialog(this, getIntent().getStringExtra("phone")) {
            @Override
            public void dismiss() {
                super.dismiss();
                // Finishing here ties the activity's life to the dialog; without it, dismissing
                // would leave the bare layout on screen.
                finish();
            }
        }.show();
    }
}
