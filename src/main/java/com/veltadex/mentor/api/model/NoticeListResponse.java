package com.veltadex.mentor.api.model;

import java.util.List;

/**
 * A page of the old notification center: the notifications of the type asked for (list), or for
 * the activity type the activity notices (notices).
 */
public class NoticeListResponse {

    private List<Notification> list;
    private List<NotificationItem> notices;

    public List<Notification> getList() {
        return list;
    }

    /** The page's notifications when the system type was asked for. */
    public List<Notification> getSystemNotices() {
        return list;
    }

    /** The page's notifications when the zhi type was asked for. */
    public List<Notification> getZhiNotices() {
        return list;
    }

    public List<NotificationItem> getNotices() {
        return notices;
    }
}
