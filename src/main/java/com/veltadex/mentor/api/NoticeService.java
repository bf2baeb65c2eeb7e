package com.veltadex.mentor.api;

import com.veltadex.mentor.model.Notice;

import java.util.Collections;
import java.util.List;

/**
 * The old screens' notices (red dots of meets, recommendations, system notices), with the counts
 * per kind in the answer's headers. The current services keep no notices in this form (the horn
 * service has only the message center's summary and unread count), so the answer is always an
 * empty list without counts: the screens show no red dots.
 */
public final class NoticeService {

    private static final NoticeService INSTANCE = new NoticeService();

    private NoticeService() {
    }

    public static NoticeService getInstance() {
        return INSTANCE;
    }

    /** The notices for one addressee ("bull" or "tutor"). */
    public void getNotices(String addressee, ApiCallbacks.ListCallback<List<Notice>> callback) {
        getNotices(callback);
    }

    public void getNotices(ApiCallbacks.ListCallback<List<Notice>> callback) {
        if (callback != null) {
            callback.onRequestSuccess(null, Collections.<Notice>emptyList());
        }
    }

    public void queryNotices(ApiCallbacks.ListCallback<List<Notice>> callback) {
        getNotices(callback);
    }

    public void queryNotices(ApiCallbacks.ListCallback<List<Notice>> callback, ApiCallbacks.ErrorListener errorListener,
                             ApiCallbacks.NetErrorListener netErrorListener) {
        getNotices(callback);
    }
}
