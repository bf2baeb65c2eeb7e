package com.veltadex.mentor.f;

import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.FreshTutorList;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

/**
 * The old "fresh tutors" list of a city (a()): the current services have no such list, so it is
 * told as an error.
 */
public final class dl {

    private static final dl INSTANCE = new dl();

    private dl() {
    }

    public static dl a() {
        return INSTANCE;
    }

    public void a(String city, RequestPager<FreshTutorList> pager, RequestCallback<List<FreshTutorList>> callback) {
        ErrorData errorData = new ErrorData();
        errorData.setCode("not_supported");
        errorData.setMessage("暂无新鲜行家");
        callback.onRequestError(404, errorData);
    }
}
