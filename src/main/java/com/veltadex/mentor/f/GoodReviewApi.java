package com.veltadex.mentor.f;

import android.app.Activity;

import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

/**
 * The old good-review list of a city: the current services keep reviews per mentor only, so
 * the list is told as an error.
 */
public final class GoodReviewApi {

    private static final GoodReviewApi INSTANCE = new GoodReviewApi();

    private GoodReviewApi() {
    }

    public static GoodReviewApi getInstance() {
        return INSTANCE;
    }

    /** The screen the next request belongs to. */
    public void setActivity(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void retrieveGoodReviewList(RequestPager<TopicReview> pager, String city, RequestCallback<List<TopicReview>> callback) {
        ErrorData errorData = new ErrorData();
        errorData.setCode("not_supported");
        errorData.setMessage("暂无好评");
        callback.onRequestError(404, errorData);
    }
}
