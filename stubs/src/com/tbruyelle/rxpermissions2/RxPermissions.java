// Stand-in for the RxPermissions library (not served): emits one Permission per name, at once for
// those already held, the rest after the system answers the request made by a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * This stub makes the system request as soon as requestEach is called, unlike RxPermissions,
     * which waits until the returned Observable is subscribed.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> held = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                held.add(new Permission(name, true));
            } else {
                asked.add(name);
            }
        }
        if (asked.isEmpty()) {
            return Observable.fromIterable(held);
        }
        Subject<Permission> answers = ReplaySubject.create();
        askFragment().ask(asked.toArray(new String[0]), answers);
        return Observable.fromIterable(held).concatWith(answers);
    }

    private AskFragment askFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        AskFragment fragment = (AskFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AskFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that makes the system request and receives its answer. */
    public static class AskFragment extends Fragment {
        private final SparseArray<String[]> names = new SparseArray<>();
        private final SparseArray<Subject<Permission>> answers = new SparseArray<>();
        private int nextCode = 1;

        void ask(String[] permissions, Subject<Permission> subject) {
            int code = nextCode++;
            names.put(code, permissions);
            answers.put(code, subject);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Subject<Permission> subject = answers.get(requestCode);
            if (subject == null) {
                return;
            }
            String[] asked = names.get(requestCode);
            answers.remove(requestCode);
            names.remove(requestCode);
            for (int i = 0; i < asked.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(asked[i], granted));
            }
            subject.onComplete();
        }
    }
}
