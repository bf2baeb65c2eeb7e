/*
 * Keeps the old discovery tag call in place by always failing it through
 * UserManager.reportUnsupported with a fixed message.
 */
package com.veltadex.mentor.api;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.model.DiscoveryTags;

import java.util.List;

/** The old discovery categories; the current services serve no such list (told as an error). */
public final class DiscoveryApi {

    private static final DiscoveryApi INSTANCE = new DiscoveryApi();

    private DiscoveryApi() {
    }

    public static DiscoveryApi getInstance() {
        return INSTANCE;
    }

    public void getDiscoveryTags(SuccessListener<List<DiscoveryTags>> successListener, ErrorListener errorListener,
                                 NetErrorListener netErrorListener) {
        // No request is made, and the success and network listeners are never used.
        UserManager.reportUnsupported(errorListener, "暂无分类");
    }
}
