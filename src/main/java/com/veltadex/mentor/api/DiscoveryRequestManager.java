/*
 * Serves the old discovery page from other sources. Hot tags are built from the category list that
 * CategoryManager loads, and topic pages are forwarded to TopicApi. Attaching an activity only
 * passes it on to TopicApi.
 */
package com.veltadex.mentor.api;

import android.app.Activity;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.model.CategoryNode;
import com.veltadex.mentor.model.Tag;
import com.veltadex.mentor.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The old discovery page's requests: its hot tags are the home page's categories (CategoryManager);
 * its topics go through TopicApi.
 */
public final class DiscoveryRequestManager {

    private static final DiscoveryRequestManager INSTANCE = new DiscoveryRequestManager();

    private DiscoveryRequestManager() {
    }

    public static DiscoveryRequestManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        TopicApi.getInstance().attach(activity);
    }

    /** The hot tags (the categories; the same in every city). */
    public void requestHotTags(String city, final SuccessListener<List<Tag>> successListener,
                               ErrorListener errorListener, NetErrorListener netErrorListener) {
        final CategoryManager categories = CategoryManager.getInstance();
        // Passing force as true is enough on its own to make loadCategories fetch again instead of
        // reusing the kept list.
        categories.setNeedRefresh(true);
        // A null fragment means the callback always runs, and loadCategories calls it after
        // failures too. So a failed load hands the listener whatever list is kept: empty if
        // nothing has loaded yet, otherwise the previous one. The error and network listeners are
        // never called.
        categories.loadCategories(true, null, new Callback() {
            @Override
            public void execute() {
                List<Tag> tags = new ArrayList<>();
                for (CategoryNode node : categories.getCategoryNodes()) {
                    // Each tag takes the category's id and name, and the icon and child nodes are
                    // dropped.
                    tags.add(new Tag(node.getCategory().getId(), node.getCategory().getName()));
                }
                if (successListener != null) {
                    successListener.onRequestSuccess(tags);
                }
            }
        });
    }

    public void requestTopics(RequestPager<Topic> pager, String token, String city, String guest, String[] tags,
                              String sort, SuccessListener<List<Topic>> successListener,
                              ErrorListener errorListener, NetErrorListener netErrorListener) {
        // The pager, city, tags, sort and listeners pass through unchanged, while token and guest
        // are replaced by null.
        TopicApi.getInstance().requestTopicList(pager, null, city, null, tags, sort, successListener,
                errorListener, netErrorListener);
    }
}
