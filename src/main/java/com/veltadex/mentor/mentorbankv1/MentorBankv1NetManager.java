/*
 * Holds one shared Retrofit configuration for the bank service and hands out service proxies built
 * from it. Call init before any other method. baseUrl then swaps in a copy pointing at another
 * base URL. headers builds a separate Retrofit whose OkHttp client stamps the given headers on
 * each request, and the stored instance is left as it was.
 */
package com.veltadex.mentor.mentorbankv1;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public final class MentorBankv1NetManager {

    /**
     * Stays null until init is given a non-null Retrofit.
     */
    private Retrofit retrofit;

    private MentorBankv1NetManager() {
    }

    public static MentorBankv1NetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Retrofit retrofit) {
        // A null argument is ignored, so any earlier instance stays in place.
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void baseUrl(String baseUrl) {
        // Without a prior init the new URL has no effect.
        if (retrofit != null) {
            this.retrofit = retrofit.newBuilder()
                .baseUrl(baseUrl)
                .build();
        }
    }

    public Retrofit headers(Map<String, String> headers) {
        // If init has not run, retrofit is null here and this throws NullPointerException.
        Call.Factory factory = retrofit.callFactory();
        if (factory instanceof OkHttpClient) {
            OkHttpClient okHttpClient = ((OkHttpClient) factory)
                .newBuilder()
                .addInterceptor(new RequestInterceptor(headers))
                .build();
            return retrofit.newBuilder()
                .client(okHttpClient)
                .build();
        } else {
            // When the call factory is not an OkHttpClient, no interceptor can be added, so the
            // headers are not applied.
            return retrofit;
        }
    }

    public <S> S create(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    private static final class InstanceHolder {

        /**
         * The JVM builds this once, on the first getInstance call, and class initialisation makes
         * that thread-safe.
         */
        private static final MentorBankv1NetManager INSTANCE = new MentorBankv1NetManager();

    }

    private static final class RequestInterceptor implements Interceptor {

        private final Map<String, String> headers;

        public RequestInterceptor(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // A null map passes the request through untouched, and blank names and null values are
            // skipped.
            if (headers != null) {
                for (String headerName : headers.keySet()) {
                    if (!TextUtils.isEmpty(headerName)) {
                        String headerValue = headers.get(headerName);
                        if (headerValue != null) {
                            // header() overwrites an existing header with the same name instead of
                            // appending a duplicate.
                            requestBuilder.header(headerName, headerValue);
                        }
                    }
                }
            }
            return chain.proceed(requestBuilder.build());
        }

    }

}
