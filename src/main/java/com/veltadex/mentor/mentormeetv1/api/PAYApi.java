/*
 * Declares the payment calls as a Retrofit service whose methods return RxJava 1 Observables. Each
 * endpoint is declared twice. The plain method emits only the decoded body. Its WithResponse twin
 * emits the whole retrofit2 Response, so the caller can also read the HTTP status code and
 * headers. Both twins post the same request model as the body and put the caller's Authorization
 * string into the header exactly as given.
 */
package com.veltadex.mentor.mentormeetv1.api;

import com.veltadex.mentor.mentormeetv1.model.AlipayOrderReturn;
import com.veltadex.mentor.mentormeetv1.model.CreateAliPay;
import com.veltadex.mentor.mentormeetv1.model.CreateBeiPay;
import com.veltadex.mentor.mentormeetv1.model.CreateWeixinPay;
import com.veltadex.mentor.mentormeetv1.model.Success;
import com.veltadex.mentor.mentormeetv1.model.Unifiedorder;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paths carry no leading slash, so Retrofit resolves each one relative to the configured base URL
 * rather than the host root.
 */
public interface PAYApi {

    // 支付阿里订单
    @POST("alipay")
    Observable<AlipayOrderReturn> postAlipay(
        @Header("Authorization") String authorization,
        @Body CreateAliPay createAliPay
    );

    // 支付阿里订单
    @POST("alipay")
    Observable<Response<AlipayOrderReturn>> postAlipayWithResponse(
        @Header("Authorization") String authorization,
        @Body CreateAliPay createAliPay
    );

    // 被扫支付
    @POST("bei/pay")
    Observable<Success> postBeiPay(
        @Header("Authorization") String authorization,
        @Body CreateBeiPay createBeiPay
    );

    // 被扫支付
    @POST("bei/pay")
    Observable<Response<Success>> postBeiPayWithResponse(
        @Header("Authorization") String authorization,
        @Body CreateBeiPay createBeiPay
    );

    // 新建微信支付订单
    @POST("weixin/pay")
    Observable<Unifiedorder> postWeixinPay(
        @Header("Authorization") String authorization,
        @Body CreateWeixinPay createWeixinPay
    );

    // 新建微信支付订单
    @POST("weixin/pay")
    Observable<Response<Unifiedorder>> postWeixinPayWithResponse(
        @Header("Authorization") String authorization,
        @Body CreateWeixinPay createWeixinPay
    );
}
