// Stand-in for RxAndroid 1's AndroidSchedulers under its scrambled name (e.a.b.a_2:
// a()=mainThread()).
package e.a.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class a_2 {
    private a_2() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
