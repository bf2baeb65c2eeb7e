package com.veltadex.mentor.f;

import android.app.Activity;

import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.SpecialDetail;
import com.veltadex.mentor.model.SpecialHandPick;

import java.util.List;

/**
 * The old subject ("special") requests: a subject's hand-pick list and its detail with
 * topics. The current services serve neither, so each is told as an error.
 */
public final class SpecialApi {

    private static final SpecialApi INSTANCE = new SpecialApi();

    private SpecialApi() {
    }

    public static SpecialApi getInstance() {
        return INSTANCE;
    }

    /** The screen the next request belongs to. */
    public void setActivity(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void retrieveHandPickList(RequestPager<SpecialHandPick.Item> pager, int subjectId,
                                     RequestCallback<List<SpecialHandPick.Item>> callback) {
        UserManager.reportUnsupported(callback, "暂无精选");
    }

    public void retrieveSpecialDetail(RequestPager<?> pager, RequestCallback<SpecialDetail> callback, int subjectId, String sort) {
        UserManager.reportUnsupported(callback, "暂无专场");
    }
}
