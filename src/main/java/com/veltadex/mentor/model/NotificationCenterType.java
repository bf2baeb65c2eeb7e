/*
 * Groups nested enums of actions, types and tags inside a holder class whose private constructor
 * stops it being instantiated.
 */
package com.veltadex.mentor.model;

/**
 * 文件描述：通知中心信息类型
 */
public class NotificationCenterType {

    private NotificationCenterType() {
    }

    /**
     * name() and valueOf() use these exact lower-case names, so renaming a constant changes its
     * string form.
     */
    public enum Action {
        zhi_recommend,
        zhi_home,
        zhi_index,
        new_coupon,
        new_friendly_recommendation,
        tutor,
        tutor_center,
        subject,
        open_link,
        common,
        story,
        tutor_apply
    }

    public enum Type {
        system,
        zhi,
        tutor,
        meet,
        activity
    }

    public enum Tag {
    }
}
