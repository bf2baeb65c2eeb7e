/*
 * Lazily created singleton holding a Retrofit for the WeChat API host, derived from the shared
 * RetrofitHelper instance; create() returns proxies for interfaces such as WeixinAPI.
 */
package com.veltadex.mentor.feature.weixin.model.helper;

import com.veltadex.mentor.feature.network.helper.RetrofitHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 微信 Api 接口
 *
 */
public final class WeixinRetrofitHelper {

    private final Retrofit retrofit;

    /**
     * Starts from the shared Retrofit so its call settings carry over; the base URL is replaced,
     * and the Gson and RxJava factories are added after any the shared instance already has.
     */
    private WeixinRetrofitHelper() {
        retrofit = RetrofitHelper.getInstance()
                .getRetrofit()
                .newBuilder()
                .baseUrl("https://api.weixin.qq.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private static final class InstanceHolder {
        private static final WeixinRetrofitHelper INSTANCE = new WeixinRetrofitHelper();
    }

    public static WeixinRetrofitHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public <T> T create(Class<T> cls) {
        return retrofit.create(cls);
    }
}
