package com.veltadex.mentor.feature.network.api;

import android.text.TextUtils;

import com.veltadex.mentor.feature.common.model.helper.AccountHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers every request to the mentor* services carries: the app-wide ones set with
 * {@link #head(String, String)} (e.g. X-CITY) and, once logged in, "Authorization: JWT <token>".
 */
public final class MentorAPIHeadersHelper {

    private static final String AUTHORIZATION = "Authorization";

    private final Map<String, String> basicHeaders = new LinkedHashMap<>();

    private MentorAPIHeadersHelper() {
    }

    public static MentorAPIHeadersHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Sets an app-wide header; a null or empty value removes it.
     */
    public synchronized void head(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            basicHeaders.remove(name);
        } else {
            basicHeaders.put(name, value);
        }
    }

    /**
     * The app-wide headers without the account's token (used before login).
     */
    public synchronized Map<String, String> getBasicHeaders() {
        return new LinkedHashMap<>(basicHeaders);
    }

    /**
     * The app-wide headers plus the logged-in account's "Authorization: JWT <access_token>".
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = getBasicHeaders();
        String accessToken = AccountHelper.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put(AUTHORIZATION, "JWT " + accessToken);
        }
        return headers;
    }

    private static final class InstanceHolder {
        private static final MentorAPIHeadersHelper INSTANCE = new MentorAPIHeadersHelper();
    }
}
