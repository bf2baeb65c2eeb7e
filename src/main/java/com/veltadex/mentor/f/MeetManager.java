package com.veltadex.mentor.f;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.Meet;

import java.util.List;

/**
 * The old meet-status lists (the tutor's ongoing and finished orders, the student's ongoing,
 * to-review and finished meets), loaded page by page through MeetApi, and the message that opens
 * one meet of them.
 */
public final class MeetManager {

    private static final MeetManager INSTANCE = new MeetManager();

    private MeetManager() {
    }

    public static MeetManager getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void attach(Context context) {
        MeetApi.getInstance().setContext(context);
    }

    /** The tutor's ongoing orders. */
    public void getIndoingMeets(RequestPager<Meet> pager, RequestCallback<List<Meet>> callback) {
        MeetApi.getInstance().getMeetsAsTutor(1104, pager, callback);
    }

    /** The tutor's finished orders. */
    public void getDoneMeets(RequestPager<Meet> pager, RequestCallback<List<Meet>> callback) {
        MeetApi.getInstance().getMeetsAsTutor(1105, pager, callback);
    }

    /** The student's ongoing meets. */
    public void getIndoingMeetsAsBull(RequestPager<Meet> pager, RequestCallback<List<Meet>> callback) {
        MeetApi.getInstance().getMeetList(1101, pager, callback);
    }

    /** The student's met meets, waiting for a review. */
    public void getForReviewMeetsAsBull(RequestPager<Meet> pager, RequestCallback<List<Meet>> callback) {
        MeetApi.getInstance().getMeetList(1102, pager, callback);
    }

    /** The student's finished meets. */
    public void getDoneMeetsAsBull(RequestPager<Meet> pager, RequestCallback<List<Meet>> callback) {
        MeetApi.getInstance().getMeetList(1103, pager, callback);
    }

    /**
     * The message to the main activity that opens the meet's review-and-message page for the role
     * ("seller" or "bull"); null when the meet has no order id.
     */
    public Message buildMessage(String orderId, String role, String status, String topicType,
                                boolean isStatusUpdated) {
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("order-id", orderId);
        bundle.putString("role", role);
        bundle.putString("status", status);
        bundle.putString("topic_type", topicType);
        bundle.putBoolean("is_status_update", isStatusUpdated);
        Message message = Message.obtain();
        message.what = MessageCenter.MessageCode.SHOW_MEET_REVIEW_AND_MESSAGE_FRAGMENT.getValue();
        message.setData(bundle);
        return message;
    }
}
