/*
 * Singleton that starts the JPush SDK and then registers this device's tags and alias with it.
 * initJPush must run first: it keeps the context weakly, initialises the SDK and sends a fixed tag
 * set plus the channel. Until that call, or after the context has been collected, setTags and
 * setAlias return without doing anything. Tag and alias calls pass different fixed sequence
 * numbers from Sequence.
 */
package com.veltadex.mentor.feature.jpush.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.veltadex.mentor.common.helper.ChannelHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

// JPush 助手
public final class JPushHelper {

    private interface Tag {

        String NEW_ANDROID = "new_android";
    }

    public interface Sequence {

        int SET_TAGS = 10001;

        int SET_ALIAS = 10002;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread safe.
     */
    private static final class InstanceHolder {

        private static final JPushHelper INSTANCE = new JPushHelper();
    }

    /**
     * Weak, so this long-lived singleton does not keep an Activity or other context alive.
     */
    private WeakReference<Context> contextWeakReference;

    private JPushHelper() {
    }

    public static JPushHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 初始化 JPush
    public void initJPush(Context context) {
        contextWeakReference = new WeakReference<>(context);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        initTags();
    }

    private Context getContext() {
        if (contextWeakReference == null) {
            return null;
        }
        return contextWeakReference.get();
    }

    // 初始化标签
    private void initTags() {
        // Example: with channel "x" the set is new_android, the fixed version string, release and
        // x; a null or empty channel adds no fourth tag.
        final Set<String> tags = new HashSet<>();
        tags.add(Tag.NEW_ANDROID);
        tags.add("4.9.7");
        tags.add("release");
        if (!TextUtils.isEmpty(ChannelHelper.INSTANCE.getChannel())) {
            tags.add(ChannelHelper.INSTANCE.getChannel());
        }
        setTags(tags);
    }

    // 设置标签
    public void setTags(Set<String> tags) {
        // A null set or a lost context both end the call quietly, with no error to the caller.
        if (tags == null) {
            return;
        }
        final Context context = getContext();
        if (context != null) {
            JPushInterface.setTags(context, Sequence.SET_TAGS, tags);
        }
    }

    // 设置 alias
    public void setAlias(String alias) {
        if (alias == null) {
            return;
        }
        final Context context = getContext();
        if (context != null) {
            JPushInterface.setAlias(context, Sequence.SET_ALIAS, alias);
        }
    }
}
