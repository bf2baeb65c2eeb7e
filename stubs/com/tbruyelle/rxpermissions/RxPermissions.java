// Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1 line), not served by any
// registry: getInstance(Activity) and request(String...), answering on an rx.Observable. Emits
// true when every permission is granted: at once when they already are, else after the system
// dialog, asked for through a headless fragment of the (AndroidX) activity.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    private RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public static RxPermissions getInstance(Activity activity) {
        return new RxPermissions(activity);
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (allGranted(permissions)) {
                return Observable.just(true);
            }
            if (!(activity instanceof FragmentActivity)) {
                return Observable.just(false);
            }
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionsFragment();
                manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
            return fragment.request(permissions);
        });
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for permissions and hands on the answer. */
    public static class PermissionsFragment extends Fragment {
        private ReplaySubject<Boolean> result;

        Observable<Boolean> request(String[] permissions) {
            result = ReplaySubject.createWithSize(1);
            requestPermissions(permissions, REQUEST_CODE);
            return result.take(1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || result == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onCompleted();
        }
    }
}
