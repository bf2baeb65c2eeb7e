/*
 * Passes the old user-record screens' calls on to UserManager, which keeps the screen as a weak
 * reference. Updates and label deletion make no request from here; each answers with a 404
 * not_supported error told synchronously on the caller's thread.
 */
package com.veltadex.mentor.api;

import android.app.Activity;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.callback.ResponseHandler;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.request.ModifyUserData;

import java.util.List;

/** The old user record's requests; they go through UserManager. */
public final class UserApi {

    private static final UserApi INSTANCE = new UserApi();

    private UserApi() {
    }

    public static UserApi getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void bindActivity(Activity activity) {
        setActivity(activity);
    }

    public void modifyUserData(ModifyUserData data, SuccessListener<UserInfo2> successListener,
                               ErrorListener errorListener, NetErrorListener netErrorListener) {
        // UserManager answers at once with the not_supported error and never calls the success
        // listener, so a screen waiting for the updated record gets only the error.
        UserManager.getInstance().modifyUserInfo(data, successListener, errorListener, netErrorListener);
    }

    public void updateUser(ModifyUserData data, SuccessListener<UserInfo2> successListener,
                           ErrorListener errorListener, NetErrorListener netErrorListener) {
        modifyUserData(data, successListener, errorListener, netErrorListener);
    }

    /** Deletes the user's labels given by id; the current services have no such endpoint. */
    public void deleteLabels(List<Integer> labelIds, ResponseHandler<Object> handler) {
        // The handler is given where an ErrorListener is expected, so it receives the 404; a null
        // handler hears nothing.
        UserManager.reportUnsupported(handler, "暂不支持删除标签");
    }
}
