package com.veltadex.mentor.api;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.SubjectEntrance;

import java.util.List;

/** The old subject entrances of a city; the current services serve none (told as an error). */
public final class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public void getSubjectEntrances(String city, RequestCallback<List<SubjectEntrance>> callback) {
        UserManager.reportUnsupported(callback, "暂无学科入口");
    }
}
