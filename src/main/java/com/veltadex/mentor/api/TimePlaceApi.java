package com.veltadex.mentor.api;

import com.veltadex.mentor.model.ConfirmTimeAndPlace;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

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
        OldApiRequests.run(ApiManager.getInstance().create(Service.class).getTimePlaces(orderId),
                successListener, errorListener, netErrorListener);
    }
}
