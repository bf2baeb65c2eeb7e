/*
 * Holds one shared Retrofit for the flash-talk v1 service. init stores a copy of a given Retrofit,
 * and baseUrl swaps that copy for one with another base URL. headers returns a new Retrofit whose
 * OkHttp client stamps the given headers on each request, while the stored one stays unchanged.
 * create uses only the stored Retrofit, so init must run before headers or create, which read the
 * field with no null check.
 */
package com.veltadex.mentor.mentorflashtalkv1;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class Mentorflashtalkv1NetManager {

    private Retrofit retrofit;

    // Must init retrofit
    public void init(Retrofit retrofit) {
        if (null != retrofit) {
            // newBuilder().build() makes a separate Retrofit, so later baseUrl calls never change
            // the caller's instance.
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    private Mentorflashtalkv1NetManager() {
    }

    public static Mentorflashtalkv1NetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void baseUrl(String baseUrl) {
        // Before init this does nothing, so a base URL set too early is lost.
        if (null != this.retrofit) {
            this.retrofit = this.retrofit.newBuilder()
                    .baseUrl(baseUrl)
                    .build();
        }
    }

    public Retrofit headers(Map<String, String> headers) {
        Call.Factory factory = retrofit.callFactory();
        // Only an OkHttpClient can take the interceptor; any other call factory gets the stored
        // Retrofit back without the headers.
        if (factory instanceof OkHttpClient) {
            OkHttpClient okHttpClient = ((OkHttpClient) factory).newBuilder()
                    .addInterceptor(new RequestInterceptor(headers))
                    .build();
            return retrofit.newBuilder()
                    .client(okHttpClient)
                    .build();
        }

        return retrofit;
    }

    public <T> T create(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    private static final class RequestInterceptor implements Interceptor {

        private final Map<String, String> headers;

        public RequestInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            if (headers != null) {
                for (String key : headers.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = headers.get(key);
                        if (null != value) {
                            // header() replaces any existing value of that name; empty keys and
                            // null values are skipped.
                            builder.header(key, value);
                        }
                    }
                }
            }
            return chain.proceed(builder.build());
        }

    }

    private final static class InstanceHolder {

        private final static Mentorflashtalkv1NetManager INSTANCE = new Mentorflashtalkv1NetManager();

    }

}
