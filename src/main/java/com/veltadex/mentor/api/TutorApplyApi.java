/*
 * Sends the logged-in user's tutor application, first or changed, to BackgroundExecutor together
 * with the access token that AccountHelper holds at the moment of the call.
 */
package com.veltadex.mentor.api;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.model.request.ApplyTutorData;

/** The logged-in user's application to become a tutor: a first one, or a change to it. */
public final class TutorApplyApi {

    private static final TutorApplyApi INSTANCE = new TutorApplyApi();

    private TutorApplyApi() {
    }

    public static TutorApplyApi getInstance() {
        return INSTANCE;
    }

    /**
     * The token is read when this is called, not when the request runs, so a call made before
     * login passes whatever token is held then.
     */
    public void submitApply(ApplyTutorData data, RequestCallback<ApplyTutorData> callback) {
        BackgroundExecutor.submitTutorApply(UserManager.getInstance().getAccessToken(), data, callback);
    }

    public void updateApply(ApplyTutorData data, RequestCallback<ApplyTutorData> callback) {
        BackgroundExecutor.updateTutorApply(UserManager.getInstance().getAccessToken(), data, callback);
    }
}
