package com.veltadex.mentor.common.rx.action;

import com.veltadex.mentor.common.GKLog;

import rx.functions.Action1;

/**
 * Error end of a subscription whose failures need no answer on screen: the error is logged.
 */
public class DefaultErrorAction implements Action1<Throwable> {

    private static final String TAG = "DefaultErrorAction";

    @Override
    public void call(Throwable throwable) {
        GKLog.e(TAG, throwable == null ? null : throwable.toString());
    }
}
