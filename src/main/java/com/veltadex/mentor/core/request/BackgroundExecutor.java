package com.veltadex.mentor.core.request;

import android.os.Handler;
import android.os.Looper;

import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.City;
import com.veltadex.mentor.model.Feedback;
import com.veltadex.mentor.model.request.CreateFeedbackData;
import com.veltadex.mentor.model.request.ApplyTutorData;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the old screens' background work off the main thread. The tutor application, feedback and city
 * requests have no endpoint in the current services: they are told as an error on the main thread.
 */
public final class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Fetches the token for uploading an avatar. */
    public static void execute(RequestCallback<AvatarImageToken> callback) {
        fetchAvatarImageToken(callback);
    }

    public static void fetchAvatarImageToken(RequestCallback<AvatarImageToken> callback) {
        UserManager.getInstance().fetchAvatarToken(callback, callback, callback);
    }

    /** Sends the user's feedback; the current services have no such endpoint. */
    public static void execute(String accessToken, CreateFeedbackData data, RequestCallback<Feedback> callback) {
        reportUnsupported(callback, "暂不支持意见反馈");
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
        reportUnsupported(callback, "暂不支持查询城市");
    }

    private static void reportUnsupported(RequestCallback<?> callback) {
        reportUnsupported(callback, "暂不支持行家申请");
    }

    private static void reportUnsupported(final RequestCallback<?> callback, final String message) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ErrorData errorData = new ErrorData();
                errorData.setCode("not_supported");
                errorData.setMessage(message);
                callback.onRequestError(404, errorData);
            }
        });
    }
}
