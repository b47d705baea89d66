/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1 line), which no registry
 * serves: asks Android for runtime permissions through a headless support Fragment added to the
 * activity (it receives onRequestPermissionsResult) and emits the results as rx Observables.
 */
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.ReplaySubject;

/**
 * 运行时权限请求
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits one Permission per name given (in the order given for those already granted, then the
     * rest when Android answers), then completes. The request is made at once, on the calling
     * (main) thread; the results are kept for subscribers that come later or on other threads.
     */
    public Observable<Permission> requestEach(String... permissions) {
        ReplaySubject<Permission> subject = ReplaySubject.create();
        List<String> pending = new ArrayList<>();
        for (String name : permissions) {
            if (isGranted(name)) {
                subject.onNext(new Permission(name, true));
            } else {
                pending.add(name);
            }
        }
        if (pending.isEmpty()) {
            subject.onCompleted();
        } else {
            requestFragment().request(pending, subject);
        }
        return subject;
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Headless fragment that makes the requests and receives their results.
     */
    public static class RequestFragment extends Fragment {

        private final Map<Integer, PendingRequest> requests = new HashMap<>();
        private int nextRequestCode = 1;

        void request(List<String> names, ReplaySubject<Permission> subject) {
            int requestCode = nextRequestCode;
            // Fragment request codes must fit in 16 bits.
            nextRequestCode = nextRequestCode % 0xffff + 1;
            requests.put(requestCode, new PendingRequest(names, subject));
            requestPermissions(new LinkedHashSet<>(names).toArray(new String[0]), requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PendingRequest request = requests.remove(requestCode);
            if (request == null) {
                return;
            }
            // An interrupted request comes back with empty arrays: every name then counts as denied.
            Map<String, Boolean> results = new HashMap<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            for (String name : request.names) {
                request.subject.onNext(new Permission(name, Boolean.TRUE.equals(results.get(name))));
            }
            request.subject.onCompleted();
        }
    }

    private static class PendingRequest {

        final List<String> names;
        final ReplaySubject<Permission> subject;

        PendingRequest(List<String> names, ReplaySubject<Permission> subject) {
            this.names = names;
            this.subject = subject;
        }
    }
}
