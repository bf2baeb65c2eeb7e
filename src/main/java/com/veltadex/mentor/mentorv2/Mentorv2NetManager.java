/*
 * Holds one process-wide Retrofit instance that is used to build the mentorv2 API interfaces.
 * Callers first pass a configured Retrofit to init, may then replace the base URL, and then call
 * create to get service proxies. headers instead returns a separate Retrofit whose OkHttp client
 * adds the given headers to every request, and it leaves the stored instance unchanged. create and
 * headers dereference the stored Retrofit directly, so init must already have run with a non-null
 * argument.
 */
package com.veltadex.mentor.mentorv2;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * 网络管理器
 */

public final class Mentorv2NetManager {

    /**
     * The stored instance is never changed in place: init and baseUrl replace it with a new
     * instance. It stays null until init receives a non-null Retrofit.
     */
    private Retrofit retrofit;

    private Mentorv2NetManager() {

    }

    public static Mentorv2NetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Retrofit build) {
        // A null argument is ignored, so any previously stored instance is kept.
        if (build != null) {
            retrofit = build.newBuilder().build();
        }
    }

    /**
     * Does nothing before init. Retrofit rejects a base URL whose path does not end in "/", and
     * relative endpoint paths resolve against it, so a base path ending in /api/ plus self/pricing
     * gives .../api/self/pricing.
     */
    public void baseUrl(String baseUrl) {
        if (retrofit != null) {
            retrofit = retrofit.newBuilder().baseUrl(baseUrl).build();
        }

    }

    /**
     * Only an OkHttpClient call factory can be extended; with any other factory the stored
     * Retrofit is returned without the headers. Each call builds a new client copy with one more
     * interceptor through OkHttp's newBuilder, which shares the original client's pools. The
     * result is returned, not stored.
     */
    public Retrofit headers(Map<String, String> headers) {
        final Call.Factory factory = retrofit.callFactory();
        if (factory instanceof OkHttpClient) {
            final OkHttpClient okHttpClient = (OkHttpClient) factory;
            final OkHttpClient okHttpClient1 = okHttpClient.newBuilder().addInterceptor(new RequestInterceptor(headers)).build();
            final Retrofit build = retrofit.newBuilder().client(okHttpClient1).build();
            return build;
        }
        return retrofit;
    }

    /**
     * The proxy is bound to the Retrofit stored at the time of the call, so a later baseUrl does
     * not affect proxies that were already created.
     */
    public <T> T create(Class<T> tClass) {
        return retrofit.create(tClass);
    }

    /**
     * Lazy holder idiom: the JVM initializes this class on the first getInstance call, and class
     * initialization guarantees that INSTANCE is created only once.
     */
    private static final class InstanceHolder {
        private static final Mentorv2NetManager INSTANCE = new Mentorv2NetManager();

    }

    private static final class RequestInterceptor implements Interceptor {

        /**
         * The caller's map reference is kept, not copied, so changes to that map apply to requests
         * made later.
         */
        private final Map<String, String> headers;

        public RequestInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            final Request.Builder newBuilder = request.newBuilder();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        final String value = headers.get(key);
                        if (value != null) {
                            newBuilder.header(key, value);
                        }
                    }
                }
            }
            final Request newRequest = newBuilder.build();
            final Response proceed = chain.proceed(newRequest);
            return proceed;
        }
    }

}
