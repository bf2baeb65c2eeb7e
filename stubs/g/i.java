// Stand-in for RxJava 1's Observable under the scrambled name g.i (a second scrambling, used via
// Kotlin import aliases). An rx.Observable (RxJava 1.3.8) with b(Scheduler)=subscribeOn,
// a(Scheduler)=observeOn, d(Func1)=map, b(Action1)=doOnNext.
package g;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func1;

public class i<T> extends Observable<T> {
    protected i(OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    /** The given observable under this name. */
    public static <T> i<T> wrap(final Observable<T> source) {
        if (source instanceof i) {
            return (i<T>) source;
        }
        return new i<T>(subscriber -> source.unsafeSubscribe(subscriber));
    }

    public final i<T> b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    public final i<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    public final <R> i<R> d(Func1<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    public final i<T> b(Action1<? super T> onNext) {
        return wrap(doOnNext(onNext));
    }
}
