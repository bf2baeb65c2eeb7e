/*
 * Runs the subclass's catchThrowableCall and logs, then swallows, any Throwable it throws, so the
 * callback never passes an error on.
 */
package com.veltadex.mentor.common.model.action;

import com.veltadex.mentor.common.GKLog;

import rx.functions.Action1;

public abstract class CatchThrowableAction1<T> implements Action1<T> {

    private static final String TAG = "CatchThrowableAction1";
    @Override
    public void call(T t) {
        try {
            catchThrowableCall(t);
        } catch (Throwable throwable) {
            GKLog.d(TAG, throwable.getMessage());
        }

    }

    public abstract void catchThrowableCall(T t);

}
