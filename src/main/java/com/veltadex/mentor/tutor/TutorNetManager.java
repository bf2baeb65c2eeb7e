package com.veltadex.mentor.tutor;

import android.util.Log;

import b.ab;
import b.ae;
import b.ai;
import b.an;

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

    public final static String PROTOCOL = "http";
    public final static String BASE_PATH = "/v1";

    public final static int CURRENT_DEBUG_CHANNEL_INDEX = 0;
    public final static String[] DEBUG_CHANNELS = {""};

    private Retrofit mRetrofit;

    private ae mHttpClient;

    private Map<Class<?>, Object> apiCache;

    private Map<String, String> defaultHeaders;

    private String boardHost;

    private static final String DEFAULT_BOARD_HOST = "fd.qa04.tutor.example";

    private TutorNetManager(){
        mHttpClient = new ae.a_2()
                .a(HttpsURLConnection.getDefaultHostnameVerifier())
                .a(new RequestInterceptor())
                .b(new LoggingInterceptor())
                .a();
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
        this.defaultHeaders.putAll(defaultHeaders);
    }

    /**
     * 切换看板号
     *
     * @param boardHost 看板号
     */
    public void changeBoardHost(String boardHost){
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
    class RequestInterceptor implements ab{

        @Override
        public an intercept(a_2 chain) throws IOException {
            ai request = chain.a();

            ai.a_2 builder = request.e();

            for(String key : defaultHeaders.keySet()){
                builder.header(key, defaultHeaders.get(key));
            }

            ai duplicatedRequest = builder.build();

            return chain.a(duplicatedRequest);
        }
    }

    /**
     * 格式化并打印请求日志
     */
    class LoggingInterceptor implements ab{
        public static final String TAG_SEND = "RequestSend";
        public static final String TAG_RECEIVE = "ResponseReceive";

        @Override
        public an intercept(a_2 chain) throws IOException {
            ai request = chain.a();

            long t1 = System.nanoTime();

            if(DEBUG){
                Log.i(TAG_SEND, String.format("Sending request %s %s on %s%n%s",
                        request.b(), request.a(), chain.b(), request.c()));
            }

            an response = chain.a(request);

            long t2 = System.nanoTime();
            if(DEBUG){
                Log.i(TAG_RECEIVE, String.format("Received response for %s %s in %.1fms with response code %s%n%s",
                        request.b(), response.a().a(), (t2 - t1) / 1e6d, response.b(), response.f()));
            }

            return response;
        }
    }
}
