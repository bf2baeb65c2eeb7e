/*
 * Fetches one page of a user's followers from the old API, merges it into the caller's
 * RequestPager and reports to a RequestListener on the main thread. The request runs on the io
 * scheduler. A non-2xx response becomes onRequestError with the parsed error body, a thrown
 * HttpException becomes onRequestError with no body, and any other failure becomes onNetError.
 */
package com.veltadex.mentor.api;

import android.content.Context;

import com.google.gson.Gson;
import com.veltadex.mentor.api.callback.RequestListener;
import com.veltadex.mentor.helper.HeaderParser;
import com.veltadex.mentor.model.Follower;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** The old follower requests (old API): the users who follow a tutor, page by page. */
public final class FollowerService {

    interface Service {
        /**
         * The whole Response is returned so the status code and the Total-Count header can be
         * read.
         */
        @GET("users/{id}/followers")
        Observable<Response<List<Follower>>> getFollowers(@Path("id") String userId, @Query("page") int page,
                                                          @Query("per_page") int perPage);
    }

    private static final FollowerService INSTANCE = new FollowerService();

    private FollowerService() {
    }

    public static FollowerService getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void setContext(Context context) {
        ApiManager.getInstance().attachContext(context);
    }

    /**
     * The pager's requested page of the user's followers; it goes into the pager, whose list the
     * listener gets with the total count (the Total-Count header, as text).
     */
    public void getFollowers(String userId, final RequestPager<Follower> pager,
                             final RequestListener<List<Follower>, String> listener) {
        ApiManager.getInstance().create(Service.class)
                .getFollowers(userId, pager.getPage(), pager.getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<Follower>>>() {
                    @Override
                    public void call(Response<List<Follower>> response) {
                        // Because the observable carries a Response, Retrofit delivers non-2xx
                        // replies here as unsuccessful responses rather than as errors.
                        if (!response.isSuccessful()) {
                            ErrorData errorData = null;
                            try {
                                // A missing error body or one that is not JSON throws into the
                                // catch and leaves errorData null.
                                errorData = new Gson().fromJson(response.errorBody().string(), ErrorData.class);
                            } catch (Exception notJson) {
                                // no readable error body
                            }
                            listener.onRequestError(response.code(), errorData);
                            return;
                        }
                        String total = response.headers().get("Total-Count");
                        // The total comes from the header, which may be absent. The page's
                        // followers go into the pager before the listener is called.
                        pager.update(HeaderParser.parseInt(total), response.body());
                        // Without the header, the count sent is the size of the pager's list as
                        // text; for example, "20" when it holds 20 followers.
                        listener.onRequestSuccess(pager.getDataList(), total == null ? String.valueOf(pager.getDataList().size()) : total);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // An HttpException carries only the status here, so errorData is null.
                        if (e instanceof HttpException) {
                            listener.onRequestError(((HttpException) e).code(), null);
                        } else {
                            // Other throwables, such as IO failures, go to onNetError with their
                            // message, which may be null.
                            listener.onNetError(e.getMessage());
                        }
                    }
                });
    }
}
