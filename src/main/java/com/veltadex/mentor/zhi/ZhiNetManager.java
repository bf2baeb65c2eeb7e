/*
 * Builds and holds one shared Retrofit client for a JSON REST API, using Gson conversion and
 * RxJava call adapters over a single OkHttpClient. The singleton is created lazily through a
 * holder class, and its constructor points Retrofit at a root URL made from the protocol, host and
 * base path constants. Each request first gets the current default headers from an application
 * interceptor, then passes through any caller-registered interceptors, and finally through a
 * network interceptor that logs timing when DEBUG is set. API proxies are cached per interface and
 * dropped whenever the base URL changes.
 */
package com.veltadex.mentor.zhi;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ZhiNetManager {
    /**
     * The constant DEBUG.
     */
    public static boolean DEBUG = false;

    /**
     * The protocol.
     */
    public static final String PROTOCOL = "https";


    /**
     * Appended after the host in getAPIRootUrl; it has no trailing slash, so getAPIRootUrl adds
     * one.
     */
    public static final String BASE_PATH = "/v1";

    /**
     * The Debug channels.
     */
    public static final String[] DEBUG_CHANNELS = {
            ""
    };

    /**
     * The Domain.
     */
    public static final String ROOT_URL = "api.qa.example:8082";


    public static final int CURRENT_DEBUG_CHANNEL_INDEX = 0;

    /**
     * Copied into the client builder only when the singleton is constructed, so callers must
     * register interceptors before the first getInstance call for them to apply.
     */
    private static final List<Interceptor> interceptorList = new ArrayList<>();

    private static final List<Interceptor> networkInterceptorList = new ArrayList<>();

    /**
     * A null argument is ignored rather than stored.
     */
    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null)
            interceptorList.add(interceptor);
    }

    public static void addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor != null)
            networkInterceptorList.add(interceptor);
    }

    /**
     * Registered interceptors are added after the built-in ones, in registration order, so the
     * default-header interceptor runs before any caller interceptor and the logging interceptor is
     * the first network interceptor.
     */
    private OkHttpClient.Builder addInterceptorsToBuilder(OkHttpClient.Builder builder) {
        for (int i = 0; i < interceptorList.size(); i++) {
            builder.addInterceptor(interceptorList.get(i));
        }

        for (int i = 0; i < networkInterceptorList.size(); i++) {
            builder.addNetworkInterceptor(networkInterceptorList.get(i));
        }
        return builder;
    }

    private static final String DEFAULT_BOARD_HOST = "board.qa.example";

    /**
     * Field initializers run before the constructor body, so this client exists when initRetrofit
     * uses it; later base URL changes reuse this same client.
     */
    private OkHttpClient mHttpClient = addInterceptorsToBuilder(new OkHttpClient.Builder()
            .addInterceptor(new RequestInterceptor())
            .addNetworkInterceptor(new LoggingInterceptor()))
            .build();

    private Retrofit mRetrofit;

    /**
     * Maps each API interface to its Retrofit proxy; recycle sets it to null, after which getApi
     * and changeBaseUrl can no longer be used on this instance.
     */
    private Map<Class<?>, Object> apiCache;

    /**
     * Concurrent because the request interceptor iterates it on OkHttp threads while callers may
     * add headers; values are read at send time, so additions apply to later requests.
     */
    private Map<String, String> defaultHeaders;

    /**
     * The Board host.
     */
    private String boardHost;


    private ZhiNetManager() {
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = new ConcurrentHashMap<>();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ZhiNetManager getInstance() {
        // The holder class is initialized on first access, so the instance is built lazily and
        // once, with the JVM's class-initialization guarantees.
        return InstanceHolder.instance;
    }

    /**
     * Add default headers.
     *
     * @param headers the headers
     */
    public void addDefaultHeaders(Map<String, String> headers) {
        defaultHeaders.putAll(headers);
    }

    /**
     * Change board host
     *
     * @param boardHost boardHost
     */
    public void changeBoardHost(String boardHost) {
        this.boardHost = boardHost;
    }

    public String getBoardHost() {
        return boardHost;
    }


    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    /**
     * Add default header.
     *
     * @param key   the key
     * @param value the value
     */
    public void addDefaultHeader(String key, String value) {
        defaultHeaders.put(key, value);
    }


    /**
     * Gets api.
     *
     * @param <T>  the type parameter
     * @param api  the api
     * @return the api
     */
    public <T> T getApi(Class<T> api) {
        // Repeated calls for the same interface return one shared proxy until the base URL
        // changes.
        if (apiCache.containsKey(api)) {
            return api.cast(apiCache.get(api));
        }

        T ret = mRetrofit.create(api);
        apiCache.put(api, ret);
        return ret;
    }

    /**
     * Recycle.
     */
    public void recycle() {
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }

    /**
     * Change base url.
     *
     * @param baseUrl the base url
     */
    public void changeBaseUrl(String baseUrl) {
        // Proxies are cleared first because each was made by the old Retrofit and would keep using
        // the old base URL.
        apiCache.clear();
        initRetrofit(baseUrl);
    }

    /**
     * Refresh base url.
     */
    public void refreshBaseUrl() {
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl() {
        String ret = PROTOCOL + "://" + ROOT_URL + BASE_PATH;
        if (!ret.endsWith("/")) ret += "/";
        return ret;
    }

    /**
     * Init retrofit.
     *
     * @param baseUrl the base url
     */
    private void initRetrofit(String baseUrl) {
        // Only Retrofit is replaced; the same OkHttpClient is kept, so interceptors and default
        // headers carry across URL changes.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * The type Instance holder.
     */
    private static class InstanceHolder {
        /**
         * Default instance
         */
        public static ZhiNetManager instance = new ZhiNetManager();
    }

    /**
     * The type Request interceptor.
     */
    class RequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            for (String key : defaultHeaders.keySet()) {
                // header() replaces any existing value for that name, so a default header
                // overrides one set on the API method.
                builder.header(key, defaultHeaders.get(key));
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * The type Logging interceptor.
     */
    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // The timer spans chain.proceed, which returns once the response headers arrive, so
            // reading the body is not counted; 12,345,678 ns prints as 12.3ms.
            long t1 = System.nanoTime();
            if (ZhiNetManager.DEBUG) {
                Log.i("RequestSend", String.format("Sending request %s %s on %s%n%s",
                        request.method(), request.url(), chain.connection(), request.headers()));
            }

            Response response = chain.proceed(request);


            long t2 = System.nanoTime();
            if (ZhiNetManager.DEBUG) {
                Log.i("ResponseReceive", String.format("Received response for %s %s in %.1fms with response code %s%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));
            }
            return response;
        }
    }
}
