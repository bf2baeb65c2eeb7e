// Stand-in for RxJava 1's Schedulers under its scrambled name (e.g.a_2: b()=io()).
package e.g;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {
    private a_2() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
