package com.veltadex.mentor.api;

import android.content.Context;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.HandPick;

import java.util.List;

/** The old hand-pick carousel of a city; the current services serve none (told as an error). */
public final class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void bindContext(Context context) {
        ApiManager.getInstance().attachContext(context);
    }

    public void requestHandPickCarousels(String city, RequestCallback<List<HandPick>> callback) {
        UserManager.reportUnsupported(callback, "暂无精选");
    }
}
