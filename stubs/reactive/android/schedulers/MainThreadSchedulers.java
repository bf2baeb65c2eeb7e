// Stand-in for RxAndroid 1's AndroidSchedulers under the renamed package
// reactive.android.schedulers.
package reactive.android.schedulers;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class MainThreadSchedulers {
    private MainThreadSchedulers() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
