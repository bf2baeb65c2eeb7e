package com.veltadex.mentor.common.model.helper;

import android.util.Log;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件发布订阅帮助类
 */
public final class GKEventBus {

    /**
     * Serialized so that onNext calls from several threads reach subscribers one at a time. A
     * PublishSubject drops events posted while nothing is subscribed.
     */
    private final Subject<Object, Object> subject = new SerializedSubject<Object, Object>(PublishSubject.create());

    // Private constructor to prevent instantiation
    private GKEventBus() {
    }

    /**
     * Returns singleton class instance
     */
    private static GKEventBus getInstance() {
        // The holder class is loaded on first use, which makes creation lazy and thread-safe
        // without locking.
        return InstanceHolder.INSTANCE;
    }

    /**
     * This method needs to be exposed to allow the event to pass through RxJava and
     * get to the handler. See {@link Subject#onNext}
     *
     * @param event 事件对象
     */
    public static <T> void post(final T event) {
        synchronized (GKEventBus.class) {
            getInstance().subject.onNext(event);
        }
    }

    /**
     * This method will return an {@link Observable} which will only receive events
     * of a specific class type.
     *
     * @param eventClass 事件 Class 对象
     * @return 一个 {@link Observable}，通过它可以处理事件
     */
    public static <T> Observable<T> createObservable(final Class<T> eventClass) {
        // ofType matches by instance check, so subclasses of eventClass are delivered too. Events
        // are buffered without bound and handled later on the main thread, so post returns before
        // any handler runs.
        return getInstance().subject
                .ofType(eventClass)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Subscription subscribe(final Class<T> eventClass, final Action1<? super T> eventAction) {
        return createObservable(eventClass)
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(final T event) {
                        try {
                            eventAction.call(event);
                        } catch (RuntimeException e) {
                            Log.e("GKEventBus", "Event handler failed for " + eventClass.getName(), e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.e("GKEventBus", "Event subscription terminated for " + eventClass.getName(), throwable);
                    }
                });
    }

    private static final class InstanceHolder {
        private static final GKEventBus INSTANCE = new GKEventBus();
    }

}
