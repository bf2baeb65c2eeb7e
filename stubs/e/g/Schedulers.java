// Stand-in for RxJava 1's Schedulers under the renamed package e.g.
package e.g;

import rx.Scheduler;

public final class Schedulers {
    private Schedulers() {
    }

    public static Scheduler io() {
        return rx.schedulers.Schedulers.io();
    }
}
