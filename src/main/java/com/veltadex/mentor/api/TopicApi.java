package com.veltadex.mentor.api;

import android.app.Activity;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.model.Topic;

import java.util.List;

/**
 * The old topic list filtered by city, tags and sort. The current services list mentors, not the
 * old topic records, so the request is told as an error.
 */
public final class TopicApi {

    private static final TopicApi INSTANCE = new TopicApi();

    private TopicApi() {
    }

    public static TopicApi getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void requestTopicList(RequestPager<Topic> pager, String keyword, String city, String geo, String[] tags,
                                 String sort, SuccessListener<List<Topic>> successListener,
                                 ErrorListener errorListener, NetErrorListener netErrorListener) {
        UserManager.reportUnsupported(errorListener, "暂无话题");
    }
}
