package com.veltadex.mentor.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager;
import com.veltadex.mentor.mentormeetv2.Mentormeetv2NetManager;
import com.veltadex.mentor.model.Meet;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The old screens' meet (order) requests. A meet is read from the meet service the current app
 * uses (GET meets/{id} on current_mentor_meet_v1_base_url), signed with the logged-in account's
 * token; answers come back on the main thread.
 */
public final class MeetApi {

    interface MeetService {
        @GET("meets/{id}")
        Observable<Meet> getMeet(@Header("Authorization") String authorization, @Path("id") String id);

        @PUT("meets/{id}/confirm")
        Observable<Meet> confirmMeet(@Header("Authorization") String authorization, @Path("id") String id);
    }

    /** The meet lists of the logged-in user (meet v2): as student (self/meets) or as tutor. */
    interface MeetListService {
        @GET("self/meets")
        Observable<List<Meet>> getMeets(@Header("Authorization") String authorization, @Query("meet_stage") String stage,
                                        @Query("page") int page, @Query("per_page") int perPage);

        @GET("self/meets/order")
        Observable<List<Meet>> getOrders(@Header("Authorization") String authorization, @Query("meet_stage") String stage,
                                         @Query("page") int page, @Query("per_page") int perPage);
    }

    private static final MeetApi INSTANCE = new MeetApi();


    private WeakReference<Context> contextReference = new WeakReference<>(null);

    private MeetApi() {
    }

    public static MeetApi getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        contextReference = new WeakReference<Context>(activity);
    }

    public void setContext(Context context) {
        contextReference = new WeakReference<>(context);
    }

    /** Reads one meet; each listener may be null. */
    public void getMeet(String orderId, SuccessListener<Meet> successListener,
                        ErrorListener errorListener, NetErrorListener netErrorListener) {
        UserManager.deliver(service().getMeet(authorization(), orderId), successListener, errorListener, netErrorListener);
    }

    /** The meet as the given role (seller or bull) sees it: the same meet record. */
    public void getMeet(String role, String orderId, SuccessListener<Meet> successListener,
                        ErrorListener errorListener, NetErrorListener netErrorListener) {
        getMeet(orderId, successListener, errorListener, netErrorListener);
    }

    /** The tutor accepts the meet (PUT meets/{id}/confirm); each listener may be null. */
    public void confirmMeet(String orderId, SuccessListener<Meet> successListener,
                            ErrorListener errorListener, NetErrorListener netErrorListener) {
        UserManager.deliver(service().confirmMeet(authorization(), orderId), successListener, errorListener, netErrorListener);
    }

    private static MeetService service() {
        return Mentormeetv1NetManager.getInstance().create(MeetService.class);
    }

    /**
     * One page of the student's meets for a list status: 1101 the ongoing ones, 1102/1103 the
     * finished ones.
     */
    public void getMeetList(int apiStatus, RequestPager<Meet> pager, RequestCallback<List<Meet>> callback) {
        String stage = apiStatus == 1101 ? "ongoing" : "completed";
        deliverPage(listService().getMeets(authorization(), stage, pager.getPage(), pager.getPageSize()), pager, callback);
    }

    /** One page of the tutor's orders for a list status: 1104 the ongoing ones, 1105 the finished ones. */
    public void getMeetsAsTutor(int apiStatus, RequestPager<Meet> pager, RequestCallback<List<Meet>> callback) {
        String stage = apiStatus == 1104 ? "ongoing" : "completed";
        deliverPage(listService().getOrders(authorization(), stage, pager.getPage(), pager.getPageSize()), pager, callback);
    }

    private static MeetListService listService() {
        return Mentormeetv2NetManager.getInstance().create(MeetListService.class);
    }

    private void deliverPage(Observable<List<Meet>> request, final RequestPager<Meet> pager,
                             final RequestCallback<List<Meet>> callback) {
        UserManager.deliver(request.observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<Meet>, List<Meet>>() {
                    @Override
                    public List<Meet> call(List<Meet> meets) {
                        pager.update(meets);
                        return pager.getDataList();
                    }
                }), callback, callback, callback);
    }

    private static String authorization() {
        String token = UserManager.getInstance().getAccessToken();
        return TextUtils.isEmpty(token) ? null : "JWT " + token;
    }
}
