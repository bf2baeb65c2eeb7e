/*
 * Keeps a single Retrofit for this package, created once through the holder class on the first
 * getInstance call, and builds service proxies from it. Call init with a non-null Retrofit first:
 * create and headers dereference the stored field and throw NullPointerException without it, and
 * baseUrl skips its rebuild. headers never replaces the stored instance; it returns a separate
 * Retrofit whose OkHttp client adds the given headers, so proxies needing those headers must be
 * created from that return value.
 */
package com.veltadex.mentor.mentormeetv1;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

final public class Mentormeetv1NetManager {
    private Retrofit retrofit;

    private Mentormeetv1NetManager() {
    }

    public static Mentormeetv1NetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(final Retrofit retrofit) {
        if (retrofit != null) {
            // Keeps a rebuilt copy, so reassigning the field in baseUrl never alters the caller's
            // Retrofit; a null argument leaves any earlier instance in place.
            this.retrofit = retrofit.newBuilder().build();
        }
    }

    public void baseUrl(final String url) {
        if (retrofit != null) {
            retrofit = retrofit.newBuilder()
                .baseUrl(url).build();
        }
    }

    public Retrofit headers(final Map<String, String> headers) {
        Retrofit retrofit = this.retrofit;
        final Call.Factory okhttpFac = retrofit.callFactory();
        if (okhttpFac instanceof OkHttpClient) {
            OkHttpClient okhttpc = (OkHttpClient) okhttpFac;
            // Each call stacks a fresh interceptor onto a new client built from the stored one;
            // the map is held by reference, so later changes to it show up in later requests.
            final OkHttpClient okhttpclient = okhttpc.newBuilder().addInterceptor(
                    new RequestInterceptor(headers)
                ).build();
            retrofit = retrofit.newBuilder()
                    .client(okhttpclient)
                    .build();
        }
        return retrofit;
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    private static final class InstanceHolder {
        private static final Mentormeetv1NetManager INSTANCE = new Mentormeetv1NetManager();
    }

    private static final class RequestInterceptor implements Interceptor {
        private final Map<String, String> headers;

        public RequestInterceptor(final Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public Response intercept(final Chain chain) throws IOException {
            final Request.Builder builder = chain.request().newBuilder();
            if (headers != null) {
                for (final String key : headers.keySet()) {
                    // Empty keys and null values are skipped, and header() overwrites a same-named
                    // header already on the request rather than adding a duplicate.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    final String val = headers.get(key);
                    if (val == null) {
                        continue;
                    }
                    builder.header(key, val);
                }
            }
            return chain.proceed(builder.build());
        }
    }
}
