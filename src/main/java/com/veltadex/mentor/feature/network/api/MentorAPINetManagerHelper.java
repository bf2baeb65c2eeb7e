/*
 * Configures the OAuth host and every generated service NetManager at startup. Each NetManager
 * first gets the same Retrofit from RetrofitHelper through init and then its own base URL, so all
 * services share one OkHttp client and its header interceptor. Every URL and the host go through
 * read, which prefers a non-empty value stored under the given key and otherwise uses the matching
 * DEFAULT_ constant. RetrofitHelper also takes DEFAULT_MENTOR_V1_BASE_URL as the base of the
 * shared Retrofit.
 */
package com.veltadex.mentor.feature.network.api;

import android.content.Context;

import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.feature.network.helper.RetrofitHelper;
import com.veltadex.mentor.feature.oauth.OAuthRetrofit;
import com.veltadex.mentor.mentorauthv1.Mentorauthv1NetManager;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorbankv1.MentorBankv1NetManager;
import com.veltadex.mentor.mentorbeiv1.Mentorbeiv1NetManager;
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager;
import com.veltadex.mentor.mentorhornv1.Mentorhornv1NetManager;
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager;
import com.veltadex.mentor.mentormeetv2.Mentormeetv2NetManager;
import com.veltadex.mentor.mentorold.MentoroldNetManager;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv2.Mentorv2NetManager;

import retrofit2.Retrofit;

/**
 * Sets up the eleven service NetManagers on the shared Retrofit at start. Each base URL is the
 * one DevelopHelperFragment last saved (current_*_base_url, current_auth_host); without a saved
 * value, the "test" channel's URL.
 */
public final class MentorAPINetManagerHelper {

    /**
     * A bare host with no scheme or path, unlike the URL constants; it is passed to
     * OAuthRetrofit.setAuthHost.
     */
    public static final String DEFAULT_AUTH_HOST = "auth-test.backend.example";
    /**
     * Fallback base URLs, one per service and version; each ends in a slash, which Retrofit needs
     * so that relative endpoint paths resolve below the version segment.
     */
    public static final String DEFAULT_MENTOR_AUTH_V1_BASE_URL = "http://auth-test.backend.example/v1/";
    public static final String DEFAULT_MENTOR_AUTH_V2_BASE_URL = "http://auth-test.backend.example/v2/";
    public static final String DEFAULT_MENTOR_BOARD_V1_BASE_URL = "http://board-test.backend.example/v1/";
    public static final String DEFAULT_MENTOR_V1_BASE_URL = "http://mentor-test.backend.example/v1/";
    public static final String DEFAULT_MENTOR_V2_BASE_URL = "http://mentor-test.backend.example/v2/";
    public static final String DEFAULT_MENTOR_MEET_V1_BASE_URL = "http://meet-test.backend.example/v1/";
    public static final String DEFAULT_MENTOR_MEET_V2_BASE_URL = "http://meet-test.backend.example/v2/";
    public static final String DEFAULT_MENTOR_BANK_V1_BASE_URL = "http://bank-test.backend.example/v1/";
    public static final String DEFAULT_MENTOR_BEI_V1_BASE_URL = "http://bei-test.backend.example/v1/";
    public static final String DEFAULT_MENTOR_HORN_V1_BASE_URL = "http://horn-test.backend.example/v1/";
    public static final String DEFAULT_MENTOR_OLD_BASE_URL = "http://apis-test.backend.example/apis/open/";

    private MentorAPINetManagerHelper() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and exactly
     * once without locking.
     */
    public static MentorAPINetManagerHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void initFantaNetManager(Context context) {
        // Getting the Retrofit builds RetrofitHelper, and through it the shared OkHttp client, if
        // neither exists yet.
        Retrofit retrofit = RetrofitHelper.getInstance().getRetrofit();

        // The host follows the same rule as the URLs: a stored non-empty value replaces the
        // default.
        OAuthRetrofit.getInstance().setAuthHost(read("current_auth_host", DEFAULT_AUTH_HOST));

        // Each pair hands the NetManager the shared Retrofit and then points it at its own
        // service; the preference keys follow the current_..._base_url pattern.
        Mentorauthv1NetManager.getInstance().init(retrofit);
        Mentorauthv1NetManager.getInstance().baseUrl(read("current_mentor_auth_v1_base_url", DEFAULT_MENTOR_AUTH_V1_BASE_URL));
        Mentorauthv2NetManager.getInstance().init(retrofit);
        Mentorauthv2NetManager.getInstance().baseUrl(read("current_mentor_auth_v2_base_url", DEFAULT_MENTOR_AUTH_V2_BASE_URL));
        Mentorboardv1NetManager.getInstance().init(retrofit);
        Mentorboardv1NetManager.getInstance().baseUrl(read("current_mentor_board_v1_base_url", DEFAULT_MENTOR_BOARD_V1_BASE_URL));
        Mentorv1NetManager.getInstance().init(retrofit);
        Mentorv1NetManager.getInstance().baseUrl(read("current_mentor_v1_base_url", DEFAULT_MENTOR_V1_BASE_URL));
        Mentorv2NetManager.getInstance().init(retrofit);
        Mentorv2NetManager.getInstance().baseUrl(read("current_mentor_v2_base_url", DEFAULT_MENTOR_V2_BASE_URL));
        Mentormeetv1NetManager.getInstance().init(retrofit);
        Mentormeetv1NetManager.getInstance().baseUrl(read("current_mentor_meet_v1_base_url", DEFAULT_MENTOR_MEET_V1_BASE_URL));
        Mentormeetv2NetManager.getInstance().init(retrofit);
        Mentormeetv2NetManager.getInstance().baseUrl(read("current_mentor_meet_v2_base_url", DEFAULT_MENTOR_MEET_V2_BASE_URL));
        MentorBankv1NetManager.getInstance().init(retrofit);
        MentorBankv1NetManager.getInstance().baseUrl(read("current_mentor_bank_v1_base_url", DEFAULT_MENTOR_BANK_V1_BASE_URL));
        Mentorbeiv1NetManager.getInstance().init(retrofit);
        Mentorbeiv1NetManager.getInstance().baseUrl(read("current_mentor_bei_v1_base_url", DEFAULT_MENTOR_BEI_V1_BASE_URL));
        Mentorhornv1NetManager.getInstance().init(retrofit);
        Mentorhornv1NetManager.getInstance().baseUrl(read("current_mentor_horn_v1_base_url", DEFAULT_MENTOR_HORN_V1_BASE_URL));
        // The last service carries no version in its key or constant name.
        MentoroldNetManager.getInstance().init(retrofit);
        MentoroldNetManager.getInstance().baseUrl(read("current_mentor_old_base_url", DEFAULT_MENTOR_OLD_BASE_URL));
    }

    /**
     * For example, nothing stored under current_mentor_v1_base_url, or an empty string, gives
     * DEFAULT_MENTOR_V1_BASE_URL; any other stored text is returned as it is, with no check of its
     * form.
     */
    private static String read(String key, String defaultValue) {
        String value = SharedPreferencesHelper.getString(key, null);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    private static final class InstanceHolder {
        private static final MentorAPINetManagerHelper INSTANCE = new MentorAPINetManagerHelper();
    }
}
