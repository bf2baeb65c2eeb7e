package com.veltadex.mentor.feature.oauth;

/**
 * The host of the OAuth (auth) service the account's tokens come from. DevelopHelperFragment moves
 * it together with the service base URLs; MentorAPINetManagerHelper restores it at start.
 */
public final class OAuthRetrofit {

    private volatile String authHost;

    private OAuthRetrofit() {
    }

    public static OAuthRetrofit getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setAuthHost(String authHost) {
        this.authHost = authHost;
    }

    public String getAuthHost() {
        return authHost;
    }

    private static final class InstanceHolder {
        private static final OAuthRetrofit INSTANCE = new OAuthRetrofit();
    }
}
