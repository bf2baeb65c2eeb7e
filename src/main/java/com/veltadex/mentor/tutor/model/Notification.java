package com.veltadex.mentor.tutor.model;

/**
 * An activity notification in the notification center.
 */
public class Notification {
}
