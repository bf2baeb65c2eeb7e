// Stand-in for RxJava 1's Observable under the scrambled name the old code uses (e.i_2), from a
// library copy no registry serves. It is an rx.Observable (RxJava 1.3.8, served) and adds the
// scrambled operator names, each handing on to the real operator:
// a(long,TimeUnit)=timer, b(Scheduler)=subscribeOn, a(Scheduler)=observeOn,
// a(onNext,onError)=subscribe, c(onNext)=subscribe, a(b_2<Throwable>)=doOnError,
// a(a_2)=doOnCompleted, b(a_2)=doAfterTerminate, b(d_2<T,Boolean>)=filter, d(d_2)=map,
// c(d_2<T,Observable<R>>)=flatMap, b(long,TimeUnit)=delay.
package e;

import java.util.concurrent.TimeUnit;

import e.c.a_2;
import e.c.b_2;
import e.c.d_2;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

public class i_2<T> extends Observable<T> {
    protected i_2(OnSubscribe<T> onSubscribe) {
        super(onSubscribe);
    }

    /** The given observable under this name. */
    public static <T> i_2<T> wrap(final Observable<T> source) {
        if (source instanceof i_2) {
            return (i_2<T>) source;
        }
        return new i_2<T>(subscriber -> source.unsafeSubscribe(subscriber));
    }

    public static i_2<Long> a(long delay, TimeUnit unit) {
        return wrap(Observable.timer(delay, unit));
    }

    public final i_2<T> b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    public final i_2<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    public final Subscription a(b_2<? super T> onNext, b_2<Throwable> onError) {
        return subscribe(onNext, onError);
    }

    public final Subscription c(b_2<? super T> onNext) {
        return subscribe(onNext);
    }

    public final i_2<T> a(b_2<Throwable> onError) {
        return wrap(doOnError(onError));
    }

    public final i_2<T> a(a_2 onCompleted) {
        return wrap(doOnCompleted(onCompleted));
    }

    public final i_2<T> b(a_2 action) {
        return wrap(doAfterTerminate(action));
    }

    public final i_2<T> b(d_2<? super T, Boolean> predicate) {
        return wrap(filter(predicate));
    }

    public final <R> i_2<R> d(d_2<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    public final <R> i_2<R> c(d_2<? super T, ? extends Observable<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    public final i_2<T> b(long delay, TimeUnit unit) {
        return wrap(delay(delay, unit));
    }
}
