package com.veltadex.mentor.api;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.UserFundAccount;

import android.content.Context;

import com.veltadex.mentor.mentorold.MentoroldNetManager;

import java.lang.ref.WeakReference;

/**
 * The old screens' API clients: create(XApi.class) gives the Retrofit service of the old API,
 * on the base URL the current app set up for it (current_mentor_old_base_url, see
 * MentorAPINetManagerHelper). The attached context is the screen the current requests belong to.
 */
public final class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    private WeakReference<Context> contextReference = new WeakReference<>(null);

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> serviceClass) {
        return MentoroldNetManager.getInstance().create(serviceClass);
    }

    public <T> T getService(Class<T> serviceClass) {
        return create(serviceClass);
    }

    public void attachContext(Context context) {
        contextReference = new WeakReference<>(context);
    }

    public void setContext(Context context) {
        attachContext(context);
    }

    public void getUserFundAccount(RequestCallback<UserFundAccount> callback) {
        UserFundApi.getInstance().retrieveUserFundAccount(callback);
    }

    /** The screen is leaving: its requests no longer have a screen to report to. */
    public void cancelRequests(Context context) {
        if (contextReference.get() == context) {
            contextReference = new WeakReference<>(null);
        }
    }
}
