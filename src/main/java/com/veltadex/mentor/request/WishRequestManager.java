package com.veltadex.mentor.request;

import android.content.Context;

import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.OldApiRequests;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.Tutor;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/** The old wish list (the tutors the user wishes to meet), page by page. */
public final class WishRequestManager {

    interface Service {
        @GET("wishes")
        Observable<List<Tutor>> getWishList(@Query("offset") int offset, @Query("limit") int limit);
    }

    private static final WishRequestManager INSTANCE = new WishRequestManager();

    private WishRequestManager() {
    }

    public static WishRequestManager getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void setContext(Context context) {
        ApiManager.getInstance().attachContext(context);
    }

    /** The pager's requested page; it goes into the pager, whose list the callback gets. */
    public void retrieveWishList(final RequestPager<Tutor> pager, final RequestCallback<List<Tutor>> callback) {
        OldApiRequests.run(ApiManager.getInstance().create(Service.class)
                .getWishList(pager.getOffset(), pager.getLimit())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<Tutor>, List<Tutor>>() {
                    @Override
                    public List<Tutor> call(List<Tutor> tutors) {
                        pager.update(tutors);
                        return pager.getDataList();
                    }
                }), callback);
    }
}
