/*
 * Parses JPush notification intents and acts on them inside a GKActivity. Both the receive and the
 * open path decode the extra JSON in two steps: the outer NotificationExtra gives a message type
 * and a data string, and that string is parsed again into NotificationExtraData. An empty data
 * string still dispatches, with a new NotificationExtraData, so types that need no data still
 * work. On receive, only a meet detail page already showing the same meet is refreshed; on open,
 * the message type picks which page to show, each opened with source "push" and the JPush message
 * id. reportNotificationOpened reports the open to JPush and passes the JPush and fd message ids
 * to TracePushUtils.
 */
package com.veltadex.mentor.feature.jpush.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.view.activity.GKActivity;
import com.veltadex.mentor.common.view.helper.ToastHelper;
import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment;
import com.veltadex.mentor.feature.balance.model.WalletUtilsKt;
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment;
import com.veltadex.mentor.feature.collection.view.fragment.CollectListFragment;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.common.model.util.UrlSaParamUtilsKt;
import com.veltadex.mentor.feature.jpush.model.NotificationExtra;
import com.veltadex.mentor.feature.jpush.model.NotificationExtraData;
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment;
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment;
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment;

// JPush 通知助手
public final class JPushNotificationHelper {

    private static final String TAG = "JPushNotificationHelper";

    private static final class InstanceHolder {

        private static final JPushNotificationHelper INSTANCE = new JPushNotificationHelper();
    }

    /**
     * One Gson instance is reused for all parsing by the single shared helper.
     */
    private final Gson gson;

    private JPushNotificationHelper() {
        gson = new Gson();
    }

    public static JPushNotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 接收通知，注意处理和打开通知的区别
     *
     * @param activity {@link GKActivity}
     * @param intent   {@link Intent}
     */
    public void receiveNotification(GKActivity activity, Intent intent) {
        // Any other action is ignored, so an intent can be passed both here and to
        // openNotification without being handled twice.
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt gives 0 when the id is missing; the value is passed on as is.
                final int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                final String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
                if (!TextUtils.isEmpty(extraString)) {
                    // Malformed extra JSON is only logged at debug level, and the notification is
                    // dropped.
                    try {
                        final NotificationExtra extra = gson.fromJson(extraString, NotificationExtra.class);
                        if (extra != null) {
                            final String messageType = extra.getMessageType();
                            final String data = extra.getData();
                            // Without a message type nothing is dispatched, even when data is
                            // present.
                            if (!TextUtils.isEmpty(messageType)) {
                                if (!TextUtils.isEmpty(data)) {
                                    // data is itself a JSON string, so it is parsed in a second
                                    // step with its own catch, so that bad data is logged rather
                                    // than passed on.
                                    try {
                                        final NotificationExtraData extraData = gson.fromJson(data, NotificationExtraData.class);
                                        if (extraData != null) {
                                            handleReceiveNotificationExtraData(activity, notificationId, messageType, extraData);
                                        }
                                    } catch (Exception exception) {
                                        GKLog.d(TAG, exception.getMessage());
                                    }
                                } else {
                                    // An empty data string still dispatches, with a freshly built
                                    // NotificationExtraData.
                                    handleReceiveNotificationExtraData(activity, notificationId, messageType, new NotificationExtraData());
                                }
                            }
                        }
                    } catch (Exception exception) {
                        GKLog.d(TAG, exception.getMessage());
                    }
                }
            }
        }
    }

    private void handleReceiveNotificationExtraData(
            GKActivity activity,
            int notificationId,
            String messageType,
            NotificationExtraData extraData) {
        // Only the two meet types are handled on receive; every other type is ignored without any
        // message, unlike the open path, which shows a toast.
        switch (messageType) {
            case "meet_detail":
            case "meet_message": {
                final String meetId = extraData.getMeetId();
                if (!TextUtils.isEmpty(meetId)) {
                    final Fragment fragment = activity.getFragment();
                    if (fragment instanceof MeetDetailFragment) {
                        final MeetDetailFragment meetDetailFragment = (MeetDetailFragment) fragment;
                        if (meetId.equals(meetDetailFragment.getMeetId())) {
                            // The refresh happens only while the page is resumed and visible; a
                            // matching page in the background is left as it is.
                            if (fragment.isResumed() && fragment.isVisible()) {
                                meetDetailFragment.refresh();
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reports an opened notification: the JPush message id goes to JPush when present, and both
     * ids go to TracePushUtils when at least one of them is present.
     */
    public void reportNotificationOpened(Context context, Intent intent) {
        // 1. 极光推送的 msg id
        final String pushMsgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        // 2. fd 的 msg id
        final String fdMsgId = getFDMsgId(intent);
        // 极光推送
        if (!TextUtils.isEmpty(pushMsgId)) {
            JPushInterface.reportNotificationOpened(context, pushMsgId);
        }
        // fd 最终统计
        if (!TextUtils.isEmpty(pushMsgId) || !TextUtils.isEmpty(fdMsgId)) {
            // Example: with no JPush id and an fd id present, JPush is not called, but tracePush
            // still runs, with a null or empty first argument.
            TracePushUtils.tracePush(pushMsgId, fdMsgId);
        }
    }

    /**
     * Reads the fd message id from the nested data JSON; returns null when the extra or its data
     * string is empty, or when either parse throws.
     */
    private String getFDMsgId(Intent intent) {
        String fdMsgId = null;
        final String extraString = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(extraString)) {
            try {
                final NotificationExtra extra = gson.fromJson(extraString, NotificationExtra.class);
                if (extra != null) {
                    final String data = extra.getData();
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            final NotificationExtraData extraData = gson.fromJson(data, NotificationExtraData.class);
                            fdMsgId = extraData.getMessageId();
                        } catch (Exception exception) {
                            GKLog.d(TAG, exception.getMessage());
                        }
                    }
                }
            } catch (Exception exception) {
                GKLog.d(TAG, exception.getMessage());
            }
        }
        return fdMsgId;
    }

    /**
     * 打开通知
     *
     * @param activity {@link GKActivity}
     * @param intent   {@link Intent}
     */
    public void openNotification(GKActivity activity, Intent intent) {
        // Only the opened action is handled; the JPush message id is read first so every target
        // page can be given it along with source "push".
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            final String extraString = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            final String pushMsgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            if (!TextUtils.isEmpty(extraString)) {
                try {
                    final NotificationExtra extra = gson.fromJson(extraString, NotificationExtra.class);
                    if (extra != null) {
                        final String messageType = extra.getMessageType();
                        final String data = extra.getData();
                        if (!TextUtils.isEmpty(messageType)) {
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    final NotificationExtraData extraData = gson.fromJson(data, NotificationExtraData.class);
                                    if (extraData != null) {
                                        handleOpenNotificationExtraData(activity, messageType, extraData, pushMsgId);
                                    }
                                } catch (Exception exception) {
                                    GKLog.d(TAG, exception.getMessage());
                                }
                            } else {
                                // A type with no data still dispatches with a new
                                // NotificationExtraData, so types such as "follow" or "self" can
                                // open without a payload.
                                handleOpenNotificationExtraData(activity, messageType, new NotificationExtraData(), pushMsgId);
                            }
                        }
                    }
                } catch (Exception exception) {
                    GKLog.d(TAG, exception.getMessage());
                }
            }
        }
    }

    private void handleOpenNotificationExtraData(
            GKActivity activity,
            String messageType,
            NotificationExtraData extraData,
            String pushMsgId) {
        // Unknown types reach the default branch and show a long toast saying this version cannot
        // handle the notification, instead of failing silently.
        switch (messageType) {
            // 通用消息通知，不做处理
            case "common": {
                break;
            }
            // 打开约见详情，当前已在该约见详情时直接刷新
            case "meet_message":
            case "meet_detail": {
                final String meetId = extraData.getMeetId();
                if (!TextUtils.isEmpty(meetId)) {
                    final Fragment fragment = activity.getFragment();
                    if (fragment instanceof MeetDetailFragment) {
                        final MeetDetailFragment meetDetailFragment = (MeetDetailFragment) fragment;
                        if (meetId.equals(meetDetailFragment.getMeetId())) {
                            // If the same meet is already showing it is refreshed in place, and
                            // the break skips opening a second copy of that page.
                            meetDetailFragment.refresh();
                            break;
                        }
                    }
                    // Reached when no meet detail page is showing or it shows a different meet; an
                    // empty meet id opens nothing.
                    MeetDetailFragment.newInstance("push", meetId, false, "push", pushMsgId).show();
                }
                break;
            }
            // 打开我的关注列表
            case "follow": {
                CollectListFragment.newInstance("push", pushMsgId).show();
                break;
            }
            // 打开钱包
            case "wallet": {
                // The wallet page opens only when this account check passes; otherwise the
                // notification has no effect.
                if (AccountHelper.getInstance().isAccountValidAuto(null)) {
                    final String walletUrl = WalletUtilsKt.buildWalletUrlWithSa("push", pushMsgId);
                    NewBrowserFragment.newInstance(walletUrl, "钱包").show();
                }
                break;
            }
            // 打开网页
            case "url": {
                final String oldUrl = extraData.getUrl();
                if (!TextUtils.isEmpty(oldUrl)) {
                    // The "push" source is added to the URL itself before BrowserFragment opens
                    // it; an empty URL opens nothing.
                    final String newUrl = UrlSaParamUtilsKt.addSaFrom2Url(oldUrl, "push", null);
                    BrowserFragment.newInstance(null, newUrl, true, true, "push", pushMsgId).show();
                }
                break;
            }
            // 打开我的达人页
            case "self": {
                // Uses the signed-in account's own uid, so this type reads nothing from the
                // notification data and does nothing when the account is not valid.
                if (AccountHelper.getInstance().isAccountValid()) {
                    final String mentorUid = AccountHelper.getInstance().getAccountDetail().getUid();
                    if (!TextUtils.isEmpty(mentorUid)) {
                        MentorInfoFragment.newInstance(mentorUid, null, "push", pushMsgId, null, null, null).show();
                    }
                }
                break;
            }
            // 打开达人的专辑
            case "album": {
                final String albumId = extraData.getAlbumId();
                if (!TextUtils.isEmpty(albumId)) {
                    MentorAlbumFragment.newInstance(albumId, "push", pushMsgId).show();
                }
                break;
            }
            // Unlike "self", the uid comes from the notification data and no account check is made
            // first.
            case "mentor_detail": {
                final String mentorUid = extraData.getMentorUid();
                if (!TextUtils.isEmpty(mentorUid)) {
                    MentorInfoFragment.newInstance(mentorUid, null, "push", pushMsgId, null, null, null).show();
                }
                break;
            }
            default: {
                showIncompatibleHint(activity);
                break;
            }
        }
    }

    private void showIncompatibleHint(GKActivity activity) {
        ToastHelper.showLongToast("当前版本不能处理该通知，请检查新版本！");
    }
}
