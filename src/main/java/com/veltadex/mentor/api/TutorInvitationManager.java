/*
 * Reads, creates and rewrites the logged-in tutor's invitation text through one old-API path,
 * self/tutor_invitation. The three calls differ only in the HTTP method: GET reads, POST creates
 * and PUT updates. Each call builds its Service from ApiManager and runs it through
 * OldApiRequests.run, which subscribes off the main thread and answers on it. An error body that
 * is not JSON reaches the error listener as null, because these calls use the plain run.
 */
package com.veltadex.mentor.api;

import android.app.Activity;

import com.veltadex.mentor.model.TutorInvitation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import rx.Observable;

/**
 * The logged-in tutor's invitation to friends to recommend them (old API): read it, create it
 * (when there is none yet) or set its text again (activate).
 */
public final class TutorInvitationManager {

    interface Service {
        @GET("self/tutor_invitation")
        Observable<TutorInvitation> getInvitation();

        /**
         * POST makes the first invitation; once one exists, activate sends the new text with PUT
         * to the same path.
         */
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
        // Despite its name it returns nothing: it hands the activity to ApiManager as the context
        // of the requests that follow.
        ApiManager.getInstance().attachContext(activity);
    }

    public void getInvitation(ApiCallbacks.SuccessListener<TutorInvitation> successListener,
                              ApiCallbacks.ErrorListener errorListener, ApiCallbacks.NetErrorListener netErrorListener) {
        OldApiRequests.run(service().getInvitation(), successListener, errorListener, netErrorListener);
    }

    public void create(String content, ApiCallbacks.SuccessListener<TutorInvitation> successListener,
                       ApiCallbacks.ErrorListener errorListener, ApiCallbacks.NetErrorListener netErrorListener) {
        OldApiRequests.run(service().create(new TutorInvitation(content)), successListener, errorListener, netErrorListener);
    }

    public void activate(String content, ApiCallbacks.SuccessListener<TutorInvitation> successListener,
                         ApiCallbacks.ErrorListener errorListener, ApiCallbacks.NetErrorListener netErrorListener) {
        OldApiRequests.run(service().update(new TutorInvitation(content)), successListener, errorListener, netErrorListener);
    }

    private static Service service() {
        return ApiManager.getInstance().create(Service.class);
    }
}
