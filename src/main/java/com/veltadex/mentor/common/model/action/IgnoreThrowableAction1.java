/*
 * Logs the throwable's message at debug level and otherwise swallows it, so an error does not
 * reach the caller.
 */
package com.veltadex.mentor.common.model.action;

import com.veltadex.mentor.common.GKLog;

import rx.functions.Action1;

public final class IgnoreThrowableAction1 implements Action1<Throwable> {

    private static final String TAG = "IgnoreThrowableAction1";

    @Override
    public void call(Throwable throwable) {
        GKLog.d(TAG, throwable.getMessage());
    }

}
