/*
 * Keeps one Retrofit for the user-center API and builds service proxies from it. init must run
 * first with a non-null Retrofit: before that, baseUrl does nothing, and create or headers throw
 * NullPointerException. headers returns a separate Retrofit whose OkHttp client adds the given
 * headers to every request, leaving the stored one unchanged.
 */
package com.veltadex.mentor.mentorauthv1;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

/**
 * 导师帮用户中心 api
 */
public final class Mentorauthv1NetManager {

    private Retrofit retrofit;

    private Mentorauthv1NetManager() {
    }

    private static final class InstanceHolder {
        private static final Mentorauthv1NetManager INSTANCE = new Mentorauthv1NetManager();
    }

    public static Mentorauthv1NetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null argument is ignored, keeping any Retrofit set earlier.
     */
    public void init(Retrofit retrofit) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder()
                    .build();
        }
    }

    /**
     * Replaces only the base URL; this does nothing until init has stored a Retrofit.
     */
    public void baseUrl(String baseUrl) {
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder()
                    .baseUrl(baseUrl)
                    .build();
        }
    }

    public Retrofit headers(Map<String, String> headers) {
        Retrofit headersRetrofit = retrofit;
        okhttp3.Call.Factory callFactory = retrofit.callFactory();
        // Headers are only added when the call factory is an OkHttpClient; any other factory makes
        // this return the stored Retrofit unchanged.
        if (callFactory instanceof okhttp3.OkHttpClient) {
            okhttp3.OkHttpClient okHttpClient = ((okhttp3.OkHttpClient) callFactory).newBuilder()
                    .addInterceptor(new RequestInterceptor(headers))
                    .build();
            headersRetrofit = retrofit.newBuilder()
                    .client(okHttpClient)
                    .build();
        }
        return headersRetrofit;
    }

    public <T> T create(Class<T> cls) {
        return retrofit.create(cls);
    }

    private static final class RequestInterceptor implements Interceptor {

        /**
         * Holds the caller's map by reference, so entries changed later show up on later requests.
         */
        private final Map<String, String> headers;

        public RequestInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request.Builder requestBuilder = chain.request()
                    .newBuilder();
            // Null or empty keys and null values are skipped, and header() replaces any existing
            // header with the same name.
            if (headers != null) {
                Set<String> keySet = headers.keySet();
                for (String key: keySet) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = headers.get(key);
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
