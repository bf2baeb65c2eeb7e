package com.veltadex.mentor.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.veltadex.mentor.model.TutorInvitation;
import com.veltadex.mentor.model.response.ErrorData;

import retrofit2.HttpException;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The logged-in tutor's invitation to friends to recommend them (old API): read it, create it
 * (when there is none yet) or set its text again (activate).
 */
public final class TutorInvitationManager {

    interface Service {
        @GET("self/tutor_invitation")
        Observable<TutorInvitation> getInvitation();

        @POST("self/tutor_invitation")
        Observable<TutorInvitation> create(@Body TutorInvitation invitation);

        @PUT("self/tutor_invitation")
        Observable<TutorInvitation> update(@Body TutorInvitation invitation);
    }

    private static final TutorInvitationManager INSTANCE = new TutorInvitationManager();

    private TutorInvitationManager() {
    }

    public static TutorInvitationManager getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void getActivity(Activity activity) {
        ApiManager.getInstance().attachContext(activity);
    }

    public void getInvitation(ApiCallbacks.SuccessListener<TutorInvitation> successListener,
                              ApiCallbacks.ErrorListener errorListener, ApiCallbacks.NetErrorListener netErrorListener) {
        run(service().getInvitation(), successListener, errorListener, netErrorListener);
    }

    public void create(String content, ApiCallbacks.SuccessListener<TutorInvitation> successListener,
                       ApiCallbacks.ErrorListener errorListener, ApiCallbacks.NetErrorListener netErrorListener) {
        run(service().create(new TutorInvitation(content)), successListener, errorListener, netErrorListener);
    }

    public void activate(String content, ApiCallbacks.SuccessListener<TutorInvitation> successListener,
                         ApiCallbacks.ErrorListener errorListener, ApiCallbacks.NetErrorListener netErrorListener) {
        run(service().update(new TutorInvitation(content)), successListener, errorListener, netErrorListener);
    }

    private static Service service() {
        return ApiManager.getInstance().create(Service.class);
    }

    private static void run(Observable<TutorInvitation> request,
                            final ApiCallbacks.SuccessListener<TutorInvitation> successListener,
                            final ApiCallbacks.ErrorListener errorListener,
                            final ApiCallbacks.NetErrorListener netErrorListener) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TutorInvitation>() {
                    @Override
                    public void call(TutorInvitation invitation) {
                        if (successListener != null) {
                            successListener.onRequestSuccess(invitation);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof HttpException) {
                            if (errorListener != null) {
                                ErrorData errorData = null;
                                try {
                                    errorData = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorData.class);
                                } catch (Exception notJson) {
                                    // no readable error body
                                }
                                errorListener.onRequestError(((HttpException) e).code(), errorData);
                            }
                        } else if (netErrorListener != null) {
                            netErrorListener.onNetError(e.getMessage());
                        }
                    }
                });
    }
}
