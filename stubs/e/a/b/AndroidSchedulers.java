// Stand-in for RxAndroid 1's AndroidSchedulers under the renamed package e.a.b.
package e.a.b;

import rx.Scheduler;

public final class AndroidSchedulers {
    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }
}
