/*
 * Receives the JPush and fd message ids when a notification is opened.
 */
package com.veltadex.mentor.feature.jpush.controller;

public final class TracePushUtils {

    public static void tracePush(String pushMsgId, String fdMsgId) {
    }
}
