package com.veltadex.mentor.request;

import android.content.Context;

import com.google.gson.Gson;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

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
        ApiManager.getInstance().create(Service.class)
                .getWishList(pager.getOffset(), pager.getLimit())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<Tutor>, List<Tutor>>() {
                    @Override
                    public List<Tutor> call(List<Tutor> tutors) {
                        pager.update(tutors);
                        return pager.getDataList();
                    }
                })
                .subscribe(new Subscriber<List<Tutor>>() {
                    @Override
                    public void onNext(List<Tutor> tutors) {
                        callback.onRequestSuccess(tutors);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            ErrorData errorData = null;
                            try {
                                errorData = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorData.class);
                            } catch (Exception notJson) {
                                // no readable error body
                            }
                            callback.onRequestError(((HttpException) e).code(), errorData);
                        } else {
                            callback.onNetError(e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
