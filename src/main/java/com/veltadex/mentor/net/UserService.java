/*
 * A singleton over two old-API endpoints: the industry list and a PUT that changes the logged-in
 * user. Callers first attach the screen through setActivity, then call a request method. Each
 * request creates the Retrofit service through ApiManager and hands the Observable and callback to
 * OldApiRequests.run.
 */
package com.veltadex.mentor.net;

import android.app.Activity;

import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.OldApiRequests;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.UserIndustries;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

/** The old user requests (old API): the industry tree and changing the user's industry. */
public final class UserService {

    /**
     * Retrofit describes these endpoints; paths are relative to the base URL that ApiManager's
     * created services use.
     */
    interface Service {
        @GET("industries")
        Observable<List<UserIndustries>> getIndustries();

        @PUT("users/{id}")
        Observable<UserInfo2> modifyUser(@Path("id") String userId, @Body RequestBody body);
    }

    private static final UserService INSTANCE = new UserService();

    private UserService() {
    }

    public static UserService getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void setActivity(Activity activity) {
        // Only attaches the activity to the shared ApiManager, so it affects every later request
        // made through that manager, not just this class's requests.
        ApiManager.getInstance().attachContext(activity);
    }

    public void getIndustries(RequestCallback<List<UserIndustries>> callback) {
        OldApiRequests.run(service().getIndustries(), callback);
    }

    /** Changes the logged-in user with the given JSON body (e.g. {"industry_id": 3}). */
    public void modifyIndustry(String json, RequestCallback<UserInfo2> callback) {
        // The JSON string is sent as-is with a UTF-8 JSON media type; it is not checked here, so
        // an invalid body only fails on the server.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The user id is read at call time, so the PUT always targets whoever is logged in when
        // modifyIndustry runs.
        OldApiRequests.run(service().modifyUser(UserManager.getInstance().getUserId(), body), callback);
    }

    /**
     * Creates the service interface on each request rather than caching it.
     */
    private static Service service() {
        return ApiManager.getInstance().create(Service.class);
    }
}
