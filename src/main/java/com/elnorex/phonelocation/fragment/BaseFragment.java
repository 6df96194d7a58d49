/*
 * Base class for fragments, providing a cached context, typed view lookup, activity launching, one
 * reusable progress dialog and a simple two-button alert. Subclasses such as AddressFragment call
 * super.onClick and then handle their own views. context is only set in onCreate, so it is null
 * before then.
 */
package com.elnorex.phonelocation.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned from getActivity() in onCreate and never cleared afterwards.
     */
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
    /**
     * The caller's target type must match the view's real class, or a ClassCastException is
     * thrown where the result is assigned.
     */
    public  <T extends View> T getView(View view, int id) {
        return view.findViewById(id);
    }


    @Override
    public void onClick(View view) {
     
    }

    /**
     * Same as the two-argument version with no extras attached.
     */
    protected void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    protected void openActivity(Class<?> cls, Bundle b) {
        Intent intent = new Intent(getActivity(), cls);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }

   


    private ProgressDialog mProgressDialog;

    public void showProgress() {
        showProgress(true);
    }

    /**
     * The dialog is created once, so the cancelable flag and message from the first call stick.
     * For example, showProgress() followed by showProgress(false) leaves the dialog cancelable.
     */
    public void showProgress(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setMessage("请稍候...");
        }

        // Calling show while the dialog is already visible does nothing, so repeated calls do not
        // stack dialogs.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Safe to call before any show: with no dialog created, nothing happens.
     */
    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * A button is added only for each non-null listener; with both null, the alert has no buttons.
     */
    protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);

        if (null != okClickListener) {
            builder.setPositiveButton("确定", okClickListener);
        }

        if (null != cancelClickListener) {
            builder.setNegativeButton("退出", cancelClickListener);
        }

        builder.create().show();
    }

   
    /**
     * Milliseconds since the epoch, captured when this fragment instance is constructed.
     */
    public long time=System.currentTimeMillis();

}
