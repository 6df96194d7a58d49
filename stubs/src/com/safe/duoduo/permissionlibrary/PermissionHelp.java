// Stand-in for a permission helper library (not served): asks through RxPermissions and reports
// whether every permission was granted.
package com.safe.duoduo.permissionlibrary;

import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

public class PermissionHelp {
    public static CompositeDisposable compositeDisposable = new CompositeDisposable();

    public interface OnGrantedListener {
        void onComplete(boolean hasPermission);
    }

    public static void requestPermissons(FragmentActivity activity, OnGrantedListener listener, String... permissions) {
        if (compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(new RxPermissions(activity).requestEach(permissions)
                .all(permission -> permission.granted)
                .subscribe(listener::onComplete));
    }
}
