package com.veltadex.mentor.service;

import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

/**
 * The tutor's "free time" offers. The current services serve none: listing and cancelling are
 * told as errors, and with nothing published a new one may always be published.
 */
public final class FreeTimeService {

    private static final FreeTimeService INSTANCE = new FreeTimeService();

    private FreeTimeService() {
    }

    public static FreeTimeService getInstance() {
        return INSTANCE;
    }

    /** A tutor may publish one free time at a time; none is published here. */
    public boolean canPublishFreeTime() {
        return true;
    }

    public void getFreeTimeList(RequestPager<FreeTime> pager, RequestCallback<List<FreeTime>> callback) {
        reportUnsupported(callback, "暂不支持查看有空");
    }

    public void cancelFreeTime(int id, RequestCallback<FreeTime> callback) {
        reportUnsupported(callback, "暂不支持取消有空");
    }

    private static void reportUnsupported(RequestCallback<?> callback, String message) {
        ErrorData errorData = new ErrorData();
        errorData.setCode("not_supported");
        errorData.setMessage(message);
        callback.onRequestError(404, errorData);
    }
}
