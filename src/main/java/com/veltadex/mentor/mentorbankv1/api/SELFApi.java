package com.veltadex.mentor.mentorbankv1.api;

import com.veltadex.mentor.mentorbankv1.model.Balance;
import com.veltadex.mentor.mentorbankv1.model.CreateWithdraw;
import com.veltadex.mentor.mentorbankv1.model.FundHistory;
import com.veltadex.mentor.mentorbankv1.model.Success;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service for the caller's balance and income. POST and GET share the self/income path
 * and differ only by method. GET self/income accepts both offset/limit and page/per_page; Retrofit
 * omits any query parameter passed as null, so an unused pair can be left null. Each call has a
 * WithResponse twin exposing status and headers.
 */
public interface SELFApi {

    /**
     * -- GET /self
     * - parameters:
     * - Authorization string
     */
    @GET("self")
    Observable<Balance> getSelf(@Header("Authorization") String authorization);

    /**
     * -- GET /self
     * - parameters:
     * - Authorization string
     */
    @GET("self")
    Observable<Response<Balance>> getSelfWithResponse(@Header("Authorization") String authorization);

    /**
     * -- POST /self/income
     * - parameters:
     * - Authorization string
     * - createWithdraw body
     */
    @POST("self/income")
    Observable<Success> postSelfIncome(@Header("Authorization") String authorization, @Body CreateWithdraw body);

    /**
     * -- POST /self/income
     * - parameters:
     * - Authorization string
     * - createWithdraw body
     */
    @POST("self/income")
    Observable<Response<Success>> postSelfIncomeWithResponse(@Header("Authorization") String authorization, @Body CreateWithdraw body);

    /**
     * -- GET /self/income
     * - parameters:
     * - Authorization string
     * - offset Integer
     * - limit Integer
     * - page Integer
     * - per_page Integer
     */
    @GET("self/income")
    Observable<List<FundHistory>> getSelfIncome(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * -- GET /self/income
     * - parameters:
     * - Authorization string
     * - offset Integer
     * - limit Integer
     * - page Integer
     * - per_page Integer
     */
    @GET("self/income")
    Observable<Response<List<FundHistory>>> getSelfIncomeWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

}
