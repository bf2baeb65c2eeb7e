// Stand-in for RxJava 1's Schedulers under the scrambled name g.f.a (b()=io()).
package g.f;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a {
    private a() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
