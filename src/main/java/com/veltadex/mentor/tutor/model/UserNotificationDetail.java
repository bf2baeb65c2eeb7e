package com.veltadex.mentor.tutor.model;

/**
 * One source's entry (a meet, the system, the tutor side, zhi) in the notification center.
 */
public class UserNotificationDetail {
}
