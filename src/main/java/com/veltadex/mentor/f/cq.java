package com.veltadex.mentor.f;

import android.app.Activity;

import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.SpecialDetail;
import com.veltadex.mentor.model.SpecialHandPick;

import java.util.List;

/**
 * The old subject ("special") requests (a()): a subject's hand-pick list and its detail with
 * topics. The current services serve neither, so each is told as an error.
 */
public final class cq {

    private static final cq INSTANCE = new cq();

    private cq() {
    }

    public static cq a() {
        return INSTANCE;
    }

    /** The screen the next request belongs to. */
    public void a(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void a(RequestPager<SpecialHandPick.Item> pager, int subjectId,
                  RequestCallback<List<SpecialHandPick.Item>> callback) {
        UserManager.reportUnsupported(callback, "暂无精选");
    }

    public void a(RequestPager<?> pager, RequestCallback<SpecialDetail> callback, int subjectId, String sort) {
        UserManager.reportUnsupported(callback, "暂无专场");
    }
}
