// Stand-in for RxJava 1's Schedulers under the renamed package reactive.schedulers
// (background()=io()).
package reactive.schedulers;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class WorkSchedulers {
    private WorkSchedulers() {
    }

    public static Scheduler background() {
        return Schedulers.io();
    }
}
