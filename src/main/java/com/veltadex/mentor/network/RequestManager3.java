/*
 * A singleton for the old tag and topic requests. init or attach hands the activity to TopicApi
 * before requests are made. The tag list goes through DiscoveryRequestManager and updates the
 * caller's pager, topic lists go straight to TopicApi, and the followed-tag requests only report
 * an error.
 */
package com.veltadex.mentor.network;

import android.app.Activity;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.DiscoveryRequestManager;
import com.veltadex.mentor.api.TopicApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.Tag;
import com.veltadex.mentor.model.request.FollowTagListResp;
import com.veltadex.mentor.model.Topic;

import java.util.List;

/** The old tag and topic requests: all tags (the home page categories), followed tags, topics. */
public final class RequestManager3 {

    private static final RequestManager3 INSTANCE = new RequestManager3();

    private RequestManager3() {
    }

    public static RequestManager3 getInstance() {
        return INSTANCE;
    }

    /**
     * Attaches the activity to TopicApi, the object retrieveTopics delegates to.
     */
    public void init(Activity activity) {
        TopicApi.getInstance().attach(activity);
    }

    /**
     * Does the same as init.
     */
    public void attach(Activity activity) {
        init(activity);
    }

    /** All tags: the home page's categories, one page. */
    public void request(final RequestPager<Tag> pager, final SuccessListener<List<Tag>> successListener,
                        ErrorListener errorListener, NetErrorListener netErrorListener) {
        // Asks for the hot tags with a null first argument; the error and network-error listeners
        // are passed through unchanged.
        DiscoveryRequestManager.getInstance().requestHotTags(null, new SuccessListener<List<Tag>>() {
            @Override
            public void onRequestSuccess(List<Tag> tags) {
                // The pager is updated with the tag count and list before the caller's listener
                // runs, so the listener already sees the updated pager; for 12 tags it records 12.
                pager.update(tags.size(), tags);
                successListener.onRequestSuccess(tags);
            }
        }, errorListener, netErrorListener);
    }

    /** The tags the user follows; the current services keep none (told as an error). */
    public void request(SuccessListener<List<Tag>> successListener, ErrorListener errorListener,
                        NetErrorListener netErrorListener) {
        // No request is made: the error listener gets a fixed message and successListener is never
        // called.
        UserManager.reportUnsupported(errorListener, "暂不支持话题偏好");
    }

    /** Follows the given tags; the current services keep none (told as an error). */
    public void request(List<Integer> tagIds, SuccessListener<FollowTagListResp> successListener,
                        ErrorListener errorListener, NetErrorListener netErrorListener) {
        // Same as the followed-tag request: tagIds is ignored and only the error listener is
        // called.
        UserManager.reportUnsupported(errorListener, "暂不支持话题偏好");
    }

    /**
     * Every filter is passed unchanged to TopicApi, which also receives the pager and all three
     * listeners.
     */
    public void retrieveTopics(RequestPager<Topic> pager, String keyword, String city, String geo, String[] tags,
                               String sort, SuccessListener<List<Topic>> successListener,
                               ErrorListener errorListener, NetErrorListener netErrorListener) {
        TopicApi.getInstance().requestTopicList(pager, keyword, city, geo, tags, sort, successListener,
                errorListener, netErrorListener);
    }
}
