package com.veltadex.mentor.api;

import com.google.gson.Gson;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.response.ErrorData;

import retrofit2.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** Runs an old-API request off the main thread and tells its outcome on the main thread. */
public final class OldApiRequests {

    private OldApiRequests() {
    }

    public static <T> void run(Observable<T> request, RequestCallback<T> callback) {
        run(request, callback, callback, callback);
    }

    /** Each listener may be null. */
    public static <T> void run(Observable<T> request, ApiCallbacks.SuccessListener<T> successListener,
                               ApiCallbacks.ErrorListener errorListener, ApiCallbacks.NetErrorListener netErrorListener) {
        run(request, successListener, errorListener, netErrorListener, false);
    }

    /**
     * As above; with readErrorBodyOrMessage an error body that cannot be read is told as an
     * ErrorData with the exception's message (UserManager.readErrorData), not as null.
     */
    static <T> void run(Observable<T> request, final ApiCallbacks.SuccessListener<T> successListener,
                        final ApiCallbacks.ErrorListener errorListener,
                        final ApiCallbacks.NetErrorListener netErrorListener, final boolean readErrorBodyOrMessage) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T result) {
                        if (successListener != null) {
                            successListener.onRequestSuccess(result);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof HttpException) {
                            if (errorListener != null) {
                                HttpException httpException = (HttpException) e;
                                errorListener.onRequestError(httpException.code(), readErrorBodyOrMessage
                                        ? UserManager.readErrorData(httpException) : errorData(httpException));
                            }
                        } else if (netErrorListener != null) {
                            netErrorListener.onNetError(e.getMessage());
                        }
                    }
                });
    }

    /** The error body ({"code","message",...}), or null when there is none or it is not JSON. */
    public static ErrorData errorData(HttpException e) {
        try {
            return new Gson().fromJson(e.response().errorBody().string(), ErrorData.class);
        } catch (Exception notJson) {
            return null;
        }
    }
}
