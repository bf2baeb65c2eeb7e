package com.veltadex.mentor.feature.network.helper;

import com.veltadex.mentor.feature.network.api.MentorAPINetManagerHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit: the app's OkHttp client, Gson bodies and RxJava 1 call adapter. Its base
 * URL is the mentor v1 service; each NetManager sets its own.
 */
public final class RetrofitHelper {

    private final Retrofit retrofit;

    private RetrofitHelper() {
        retrofit = new Retrofit.Builder()
                .baseUrl(MentorAPINetManagerHelper.DEFAULT_MENTOR_V1_BASE_URL)
                .client(OkHttpClientHelper.getInstance().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static RetrofitHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    private static final class InstanceHolder {
        private static final RetrofitHelper INSTANCE = new RetrofitHelper();
    }
}
