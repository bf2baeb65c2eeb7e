/*
 * Builds one shared OkHttp client and a Retrofit instance over it, then hands out API
 * implementations that Retrofit generates and caches per interface. Every request first passes the
 * application interceptor, which copies the default headers onto it, then the network interceptor,
 * which logs it when DEBUG is set. Changing the base URL rebuilds Retrofit on the same client and
 * empties the cache, so later getApi calls return implementations bound to the new URL.
 */
package com.veltadex.mentor.tutor;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * api manager
 */
public final class TutorNetManager {


    //输出到console 测试用
    public static boolean DEBUG = false;

    public final static String ROOT_URL = "apis.qa04.tutor.example:8080";

    public final static String PROTOCOL = "https";
    public final static String BASE_PATH = "/v1";

    public final static int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public final static String[] DEBUG_CHANNELS = {""};

    private Retrofit mRetrofit;

    private OkHttpClient mHttpClient;

    /**
     * Keyed by interface class and cleared whenever mRetrofit is rebuilt.
     */
    private Map<Class<?>, Object> apiCache;

    /**
     * Concurrent map, so headers can be added while an interceptor iterates it; as a
     * ConcurrentHashMap it rejects null keys and values.
     */
    private Map<String, String> defaultHeaders;

    private String boardHost;

    private static final String DEFAULT_BOARD_HOST = "fd.qa04.tutor.example";

    private TutorNetManager(){
        // The client must exist before initRetrofit runs, because that method passes it to the
        // Retrofit builder.
        mHttpClient = new OkHttpClient.Builder()
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(new LoggingInterceptor())
                .build();
        initRetrofit(getAPIRootUrl());
        apiCache = new HashMap<>();
        defaultHeaders = new ConcurrentHashMap<>();
    }

    /**
     * 添加默认的header
     *
     * @param defaultHeaders
     */
    public void addDefaultHeaders(Map<String, String> defaultHeaders) {
        // A key that is already present takes the new value, and the change reaches requests sent
        // after this call.
        this.defaultHeaders.putAll(defaultHeaders);
    }

    /**
     * 切换看板号
     *
     * @param boardHost 看板号
     */
    public void changeBoardHost(String boardHost){
        // Only replaces the stored value; Retrofit's base URL and the cached APIs stay as they
        // are.
        this.boardHost = boardHost;
    }

    public String getBoardHost(){
        return boardHost;
    }

    /**
     * 获取默认的看板号
     *
     * @return 看板号
     */
    public static String getDefaultBoardHost() {
        return DEFAULT_BOARD_HOST;
    }

    /**
     * 添加默认的header
     *
     * @param key
     * @param value
     */
    public void addDefaultHeader(String key, String value) {
        this.defaultHeaders.put(key, value);
    }


    public static TutorNetManager getInstance(){
        // Reading the holder field makes the JVM initialize InstanceHolder once, so the manager is
        // built on first use.
        final TutorNetManager instance = InstanceHolder.instance;

        return instance;
    }

    //单例模式维护instance
    private static class InstanceHolder{
        public static TutorNetManager instance = new TutorNetManager();
    }

    /**
     * 获取Api对象
     *
     * @param tClass 请求的接口类型
     * @param <T>
     * @return 接口实现对象
     */
    public <T> T getApi(Class<T> tClass){
        T api;

        // Retrofit.create builds a new proxy on each call, so the cache makes repeated calls for
        // one interface return the same object.
        if(apiCache.containsKey(tClass)){
            api = tClass.cast(apiCache.get(tClass));
        }else{
            api = mRetrofit.create(tClass);
            apiCache.put(tClass, api);
        }

        return api;
    }

    /**
     * 释放资源
     */
    public void recycle(){
        mRetrofit = null;
        apiCache.clear();
        apiCache = null;
    }



    /**
     * 改变根地址
     *
     * @param rootUrl 新的根地址
     */
    public void changeBaseUrl(String rootUrl){
        // Cleared first because the cached proxies belong to the old Retrofit and would keep using
        // the old URL.
        apiCache.clear();
        initRetrofit(rootUrl);
    }

    /**
     * 刷新根地址
     */
    public void refreshBaseUrl(){
        changeBaseUrl(getAPIRootUrl());
    }

    public static String getAPIRootUrl(){
        final StringBuilder builder = new StringBuilder();

        // PROTOCOL, "://", ROOT_URL and BASE_PATH give a string ending in "/v1"; the check below
        // turns that into "/v1/", because Retrofit requires a base URL that ends in a slash.
        builder.append(PROTOCOL).append("://")
                .append(ROOT_URL);

        builder.append(BASE_PATH);

        String url = builder.toString();

        if(!url.endsWith("/")){
            url += "/";
        }

        return url;
    }

    private void initRetrofit(String rootUrl){
        mRetrofit = new Retrofit.Builder()
                .baseUrl(rootUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 请求拦截器
     */
    class RequestInterceptor implements Interceptor{

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Request.Builder builder = request.newBuilder();

            for(String key : defaultHeaders.keySet()){
                // header() replaces any header of the same name already on the request, so a
                // default value overrides a per-call one.
                builder.header(key, defaultHeaders.get(key));
            }

            Request duplicatedRequest = builder.build();

            return chain.proceed(duplicatedRequest);
        }
    }

    /**
     * 格式化并打印请求日志
     */
    class LoggingInterceptor implements Interceptor{
        public static final String TAG_SEND = "RequestSend";
        public static final String TAG_RECEIVE = "ResponseReceive";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();

            // chain.connection() is available here because this runs as a network interceptor,
            // which also means the logged headers already include the defaults.
            if(DEBUG){
                Log.i(TAG_SEND, String.format("Sending request %s %s on %s%n%s",
                        request.method(), request.url(), chain.connection(), request.headers()));
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            if(DEBUG){
                // Elapsed nanoseconds divided by 1e6 give milliseconds, for example 12,500,000 ns
                // prints as 12.5ms.
                Log.i(TAG_RECEIVE, String.format("Received response for %s %s in %.1fms with response code %s%n%s",
                        request.method(), response.request().url(), (t2 - t1) / 1e6d, response.code(), response.headers()));
            }

            return response;
        }
    }
}
