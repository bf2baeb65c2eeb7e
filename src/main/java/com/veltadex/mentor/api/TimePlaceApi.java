package com.veltadex.mentor.api;

import com.google.gson.Gson;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** The times and places the tutor proposed for a meet (old API), for the buyer to choose from. */
public final class TimePlaceApi {

    interface Service {
        @GET("meets/{id}/time_places")
        Observable<List<ConfirmTimeAndPlace>> getTimePlaces(@Path("id") String orderId);
    }

    private static final TimePlaceApi INSTANCE = new TimePlaceApi();

    private TimePlaceApi() {
    }

    public static TimePlaceApi getInstance() {
        return INSTANCE;
    }

    /** The meet's proposals, on the main thread; each listener may be null. */
    public void getProposedTimeAndPlace(String orderId,
                                        final ApiCallbacks.SuccessListener<List<ConfirmTimeAndPlace>> successListener,
                                        final ApiCallbacks.ErrorListener errorListener,
                                        final ApiCallbacks.NetErrorListener netErrorListener) {
        ApiManager.getInstance().create(Service.class).getTimePlaces(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConfirmTimeAndPlace>>() {
                    @Override
                    public void call(List<ConfirmTimeAndPlace> timePlaces) {
                        if (successListener != null) {
                            successListener.onRequestSuccess(timePlaces);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (e instanceof HttpException) {
                            if (errorListener != null) {
                                ErrorData errorData = null;
                                try {
                                    errorData = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorData.class);
                                } catch (Exception notJson) {
                                    // no readable error body
                                }
                                errorListener.onRequestError(((HttpException) e).code(), errorData);
                            }
                        } else if (netErrorListener != null) {
                            netErrorListener.onNetError(e.getMessage());
                        }
                    }
                });
    }
}
