/*
 * Builds the app's single OkHttpClient once, with fixed timeouts and an interceptor that adds
 * default headers. RetrofitHelper uses this client, so calls through the shared Retrofit pass the
 * interceptor. The headers are read from MentorAPIHeadersHelper on every request, so a login or a
 * changed app-wide header applies to the next request without rebuilding the client.
 */
package com.veltadex.mentor.feature.network.helper;

import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the app. Each request gets the current default headers
 * ({@link MentorAPIHeadersHelper#getHeaders()}) unless it already carries a header of that name,
 * so an explicit {@code @Header("Authorization")} or NetManager.headers(...) value wins.
 */
public final class OkHttpClientHelper {

    /**
     * In seconds: at most 15 to connect and 30 for each read or write.
     */
    private static final long CONNECT_TIMEOUT = 15L;
    private static final long READ_WRITE_TIMEOUT = 30L;

    private final OkHttpClient okHttpClient;

    private OkHttpClientHelper() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new DefaultHeadersInterceptor())
                .build();
    }

    public static OkHttpClientHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private static final class DefaultHeadersInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // getHeaders returns a new map on each call, so the token is whatever the account
            // holds at send time.
            for (Map.Entry<String, String> header : MentorAPIHeadersHelper.getInstance().getHeaders().entrySet()) {
                if (request.header(header.getKey()) == null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            // Sends the rebuilt copy; the original request object is left as it was.
            return chain.proceed(builder.build());
        }
    }

    private static final class InstanceHolder {
        private static final OkHttpClientHelper INSTANCE = new OkHttpClientHelper();
    }
}
