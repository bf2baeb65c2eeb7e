// Stand-in for RxAndroid 1's AndroidSchedulers under the scrambled name g.a.b.a (a()=mainThread()).
package g.a.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class a {
    private a() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
