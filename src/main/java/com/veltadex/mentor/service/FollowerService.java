package com.veltadex.mentor.service;

import android.content.Context;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.FollowerAndNew;
import com.veltadex.mentor.model.HangjiaShouce;
import com.veltadex.mentor.model.response.ErrorData;

/**
 * The old tutor-centre requests: his follower count, and the tutor handbook. The current services
 * serve neither, so each is told as an error.
 */
public final class FollowerService {

    private static final FollowerService INSTANCE = new FollowerService();

    private FollowerService() {
    }

    public static FollowerService getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void getHangjiaShouce(RequestCallback<HangjiaShouce> callback) {
        reportUnsupported(callback, "暂无行家手册");
    }

    public void getFollowerCount(String tutorId, RequestCallback<FollowerAndNew> callback) {
        reportUnsupported(callback, "暂不支持查看粉丝");
    }

    private static void reportUnsupported(RequestCallback<?> callback, String message) {
        ErrorData errorData = new ErrorData();
        errorData.setCode("not_supported");
        errorData.setMessage(message);
        callback.onRequestError(404, errorData);
    }
}
