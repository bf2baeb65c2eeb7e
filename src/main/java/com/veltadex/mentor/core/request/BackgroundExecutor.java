package com.veltadex.mentor.core.request;

import android.os.Handler;
import android.os.Looper;

import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.City;
import com.veltadex.mentor.model.Feedback;
import com.veltadex.mentor.model.MeetPrePay;
import com.veltadex.mentor.model.MeetPrePayReq;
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

    /**
     * Prepares the payment of the user's meet (old API POST users/{uid}/meets/{id}/pre_pay): the
     * payment order for Alipay, or for a balance payment the payment itself.
     */
    public static void requestMeetPrePay(String userId, String orderId, MeetPrePayReq req,
                                         final RequestCallback<MeetPrePay> callback) {
        ApiManager.getInstance().create(PrePayService.class).prePay(userId, orderId, req)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<MeetPrePay>() {
                    @Override
                    public void call(MeetPrePay prePay) {
                        callback.onRequestSuccess(prePay);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof retrofit2.HttpException) {
                            callback.onRequestError(((retrofit2.HttpException) e).code(), null);
                        } else {
                            callback.onNetError(e.getMessage());
                        }
                    }
                });
    }

    interface PrePayService {
        @retrofit2.http.POST("users/{uid}/meets/{id}/pre_pay")
        rx.Observable<MeetPrePay> prePay(@retrofit2.http.Path("uid") String userId, @retrofit2.http.Path("id") String orderId,
                                         @retrofit2.http.Body MeetPrePayReq req);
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
