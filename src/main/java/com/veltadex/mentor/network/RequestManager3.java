package com.veltadex.mentor.network;

import android.app.Activity;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.TopicApi;
import com.veltadex.mentor.model.Topic;

import java.util.List;

/** The old topic list by city and tags; it asks TopicApi. */
public final class RequestManager3 {

    private static final RequestManager3 INSTANCE = new RequestManager3();

    private RequestManager3() {
    }

    public static RequestManager3 getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        TopicApi.getInstance().attach(activity);
    }

    public void retrieveTopics(RequestPager<Topic> pager, String keyword, String city, String geo, String[] tags,
                               String sort, SuccessListener<List<Topic>> successListener,
                               ErrorListener errorListener, NetErrorListener netErrorListener) {
        TopicApi.getInstance().requestTopicList(pager, keyword, city, geo, tags, sort, successListener,
                errorListener, netErrorListener);
    }
}
