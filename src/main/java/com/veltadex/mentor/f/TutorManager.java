package com.veltadex.mentor.f;

import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.FreshTutorList;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

/**
 * The old tutor requests; here the "fresh tutors" list of a city: the current services have no
 * such list, so it is told as an error.
 */
public final class TutorManager {

    private static final TutorManager INSTANCE = new TutorManager();

    private TutorManager() {
    }

    public static TutorManager getInstance() {
        return INSTANCE;
    }

    public void retrieveFreshTutorList(String city, RequestPager<FreshTutorList> pager, RequestCallback<List<FreshTutorList>> callback) {
        ErrorData errorData = new ErrorData();
        errorData.setCode("not_supported");
        errorData.setMessage("暂无新鲜行家");
        callback.onRequestError(404, errorData);
    }
}
