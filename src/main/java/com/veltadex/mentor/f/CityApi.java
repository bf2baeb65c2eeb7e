package com.veltadex.mentor.f;

import android.app.Activity;

import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.CityItem;
import com.veltadex.mentor.model.response.ErrorData;

import java.util.List;

/** The old city list; the current services serve none, so it is told as an error. */
public final class CityApi {

    private static final CityApi INSTANCE = new CityApi();

    private CityApi() {
    }

    public static CityApi getInstance() {
        return INSTANCE;
    }

    /** The screen the next request belongs to. */
    public void setActivity(Activity activity) {
        UserManager.getInstance().setActivity(activity);
    }

    public void retrieveCityList(RequestCallback<List<CityItem>> callback) {
        ErrorData errorData = new ErrorData();
        errorData.setCode("not_supported");
        errorData.setMessage("暂无城市列表");
        callback.onRequestError(404, errorData);
    }
}
