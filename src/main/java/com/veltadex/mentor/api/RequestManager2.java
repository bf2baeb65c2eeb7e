package com.veltadex.mentor.api;

import android.content.Context;

import com.veltadex.mentor.model.Recommendation;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/** The old request of the recommendations others wrote for the logged-in tutor, page by page. */
public final class RequestManager2 {

    interface Service {
        @GET("self/recommendations")
        Observable<List<Recommendation>> getRecommendations(@Query("page") int page, @Query("per_page") int perPage);
    }

    private static final RequestManager2 INSTANCE = new RequestManager2();

    private RequestManager2() {
    }

    public static RequestManager2 getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void setContext(Context context) {
        ApiManager.getInstance().attachContext(context);
    }

    /** The pager's requested page; it goes into the pager, whose list the success listener gets. */
    public void sendRequest(final RequestPager<Recommendation> pager,
                            final ApiCallbacks.SuccessListener<List<Recommendation>> successListener,
                            final ApiCallbacks.ErrorListener errorListener,
                            final ApiCallbacks.NetErrorListener netErrorListener) {
        OldApiRequests.run(ApiManager.getInstance().create(Service.class)
                .getRecommendations(pager.getPage(), pager.getPageSize())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<Recommendation>, List<Recommendation>>() {
                    @Override
                    public List<Recommendation> call(List<Recommendation> items) {
                        pager.update(items);
                        return pager.getDataList();
                    }
                }), successListener, errorListener, netErrorListener);
    }
}
