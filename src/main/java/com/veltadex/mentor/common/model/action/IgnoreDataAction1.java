/*
 * Discards each emitted item, for subscriptions that need no data handling.
 */
package com.veltadex.mentor.common.model.action;

import rx.functions.Action1;

public final class IgnoreDataAction1<T> implements Action1<T> {

    @Override
    public void call(T data) {
        // 什么都不做
    }

}
