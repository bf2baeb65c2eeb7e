package com.veltadex.mentor.core.request;

import android.os.Handler;
import android.os.Looper;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.City;
import com.veltadex.mentor.model.request.ApplyTutorData;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the old screens' background work off the main thread. The tutor application and city requests
 * have no endpoint in the current services: they are told as an error on the main thread.
 */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void getTutorApply(String accessToken, RequestCallback<ApplyTutorData> callback) {
        reportUnsupported(callback);
    }

    public static void submitTutorApply(String accessToken, ApplyTutorData data, RequestCallback<ApplyTutorData> callback) {
        reportUnsupported(callback);
    }

    public static void updateTutorApply(String accessToken, ApplyTutorData data, RequestCallback<ApplyTutorData> callback) {
        reportUnsupported(callback);
    }

    /** The old city request: the current services have no such endpoint, told as an error. */
    public static void submit(RequestCallback<City> callback) {
        reportUnsupported(callback);
    }

    private static void reportUnsupported(final RequestCallback<?> callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ErrorData errorData = new ErrorData();
                errorData.setCode("not_supported");
                errorData.setMessage("暂不支持行家申请");
                callback.onRequestError(404, errorData);
            }
        });
    }
}
