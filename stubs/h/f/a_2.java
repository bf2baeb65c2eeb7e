// Stand-in for RxJava 1's Schedulers under the scrambled name h.f.a_2 (b()=io()).
package h.f;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {
    private a_2() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
