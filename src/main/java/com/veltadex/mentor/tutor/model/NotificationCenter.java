/*
 * Maps a notification response in which activity, system, tutor and zhi are single objects and
 * meets is an array. Gson fills each field from the key of the same name and leaves it null when
 * that key is absent.
 */
package com.veltadex.mentor.tutor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
* 消息对象
{"activity": {}, "system": {}, "tutor": {}, "zhi": {}, "meets": []}

**/


/**
 * 消息对象
 */

public class NotificationCenter {

    /*
    * 活动
    * */

    @SerializedName("activity")
    private Notification activity;

    /**
     * This is the only list field: an empty JSON array gives an empty list, while a missing key
     * gives null.
     */
    @SerializedName("meets")
    private List<UserNotificationDetail> meets;

    @SerializedName("system")
    private UserNotificationDetail system;

    @SerializedName("tutor")
    private UserNotificationDetail tutor;

    @SerializedName("zhi")
    private UserNotificationDetail zhi;

    /**
     * activity is read as a Notification, unlike system, tutor and zhi, which use
     * UserNotificationDetail.
     */
    public Notification getActivity() {
        return activity;
    }

    public void setActivity(Notification activity) {
        this.activity = activity;
    }

    public List<UserNotificationDetail> getMeets() {
        return meets;
    }

    public void setMeets(List<UserNotificationDetail> meets) {
        this.meets = meets;
    }

    public UserNotificationDetail getSystem() {
        return system;
    }

    public void setSystem(UserNotificationDetail system) {
        this.system = system;
    }

    public UserNotificationDetail getTutor() {
        return tutor;
    }

    public void setTutor(UserNotificationDetail tutor) {
        this.tutor = tutor;
    }

    public UserNotificationDetail getZhi() {
        return zhi;
    }

    public void setZhi(UserNotificationDetail zhi) {
        this.zhi = zhi;
    }
}
