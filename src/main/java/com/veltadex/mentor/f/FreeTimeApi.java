package com.veltadex.mentor.f;

import android.app.Activity;

import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.f.a.DataCallback;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

/**
 * The tutors' published free times (and whether the viewer may publish one). The current services
 * serve none, so the list is told as an error.
 */
public final class FreeTimeApi {

    private static final FreeTimeApi INSTANCE = new FreeTimeApi();

    private FreeTimeApi() {
    }

    public static FreeTimeApi getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void retrieveFreeTimeList(RequestPager<FreeTime> pager, DataCallback<List<FreeTime>, Boolean> callback) {
        ErrorData errorData = new ErrorData();
        errorData.setCode("not_supported");
        errorData.setMessage("暂不支持查看有空");
        callback.onRequestError(404, errorData);
    }
}
