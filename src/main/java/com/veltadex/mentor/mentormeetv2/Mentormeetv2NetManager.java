/*
 * Keeps one shared Retrofit in a lazily built singleton and makes API proxies from it. Call init
 * first: before it, baseUrl does nothing, and headers and create throw NullPointerException.
 * headers returns a separate Retrofit whose client adds the given headers to each request; create
 * keeps using the stored one.
 */
package com.veltadex.mentor.mentormeetv2;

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
 * MEET v2 API Retrofit 管理类
 */
public final class Mentormeetv2NetManager {

    private Retrofit retrofit;

    private Mentormeetv2NetManager() {}

    public static Mentormeetv2NetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM builds INSTANCE once, on the first getInstance call, under class-initialization
     * locking.
     */
    private static final class InstanceHolder {
        private static final Mentormeetv2NetManager INSTANCE = new Mentormeetv2NetManager();
    }

    public void init(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void baseUrl(String baseUrl) {
        if (this.retrofit != null) {
            // Retrofit throws IllegalArgumentException for a malformed URL or a path not ending in
            // '/'.
            this.retrofit = this.retrofit.newBuilder().baseUrl(baseUrl).build();
        }
    }

    /**
     * 设置 HTTP Header
     *
     * @param headers 初始化 headers
     */
    public Retrofit headers(Map<String, String> headers) {
        final Retrofit targetRetrofit;
        final Call.Factory callFactory = retrofit.callFactory();
        // Only an OkHttp client can take the interceptor; otherwise the stored instance comes back
        // without headers. Both are copied, so repeated calls never stack interceptors.
        if (callFactory instanceof OkHttpClient) {
            final OkHttpClient newClient = ((OkHttpClient) callFactory).newBuilder()
                    .addInterceptor(new RequestInterceptor(headers))
                    .build();
            targetRetrofit = this.retrofit.newBuilder().client(newClient).build();
        } else {
            targetRetrofit = this.retrofit;
        }
        return targetRetrofit;
    }

    public <T> T create(Class<T> service) {
        return this.retrofit.create(service);
    }

    private static final class RequestInterceptor implements Interceptor {

        private final Map<String, String> headers;

        public RequestInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            final Request.Builder requestBuilder = request.newBuilder();

            final Map<String, String> headers = this.headers;
            // The map is kept by reference, so later edits to the caller's map reach later
            // requests; empty keys and null values are skipped, and header() replaces any value
            // already set under the same name.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        final String value = headers.get(key);
                        if (value != null) {
                            requestBuilder.header(key, value);
                        }
                    }
                }
            }
            return chain.proceed(requestBuilder.build());
        }
    }

}
