/*
 * Receives the results of JPush tag and alias operations. When a result fails with error code 6002
 * or 6014 and carries the matching request sequence, it sends the same tags or alias again through
 * JPushHelper.
 */
package com.veltadex.mentor.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.veltadex.mentor.feature.jpush.controller.JPushHelper;

public final class CustomJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        // A null result has no error code, sequence or tags to read, so nothing can be retried.
        if (jPushMessage == null) {
            return;
        }
        // Retry setting tags when the tag operation failed with a retryable error
        if ((jPushMessage.getErrorCode() == 6002 || jPushMessage.getErrorCode() == 6014)
            && jPushMessage.getSequence() == 10001) {
            // Resends the tag set carried in the failed result, so the retry targets exactly the
            // tags that were rejected.
            JPushHelper.getInstance().setTags(jPushMessage.getTags());
        }
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        if (jPushMessage == null) {
            return;
        }
        // Retry setting the alias when the alias operation failed with a retryable error
        if ((jPushMessage.getErrorCode() == 6002 || jPushMessage.getErrorCode() == 6014)
            && jPushMessage.getSequence() == 10002) {
            // Alias counterpart of the tag retry. It matches on sequence 10002 rather than 10001,
            // so tag results and alias results are kept apart.
            JPushHelper.getInstance().setAlias(jPushMessage.getAlias());
        }
    }

}
