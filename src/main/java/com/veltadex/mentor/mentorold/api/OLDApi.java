package com.veltadex.mentor.mentorold.api;

import com.veltadex.mentor.mentorold.model.PayOff;
import com.veltadex.mentor.mentorold.model.PayOffReq;
import com.veltadex.mentor.mentorold.model.UserFundAccount;
import com.veltadex.mentor.mentorold.model.UserFundHistory;
import com.veltadex.mentor.mentorold.model.UserReceiptAccount;
import com.veltadex.mentor.mentorold.model.UserReceiptAccountReq;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface OLDApi {

    /**
     * 根据登录用户，获取资金账户信息
     *
     * @param authorization Authorization
     * @return Observable<Response<UserFundAccount>>
     */
    @GET("user_fund_accounts")
    Observable<Response<UserFundAccount>> getUserFundAccountWithResponse(
            @Header("Authorization") String authorization
    );

    /**
     * 根据登录用户，获取资金账户信息
     *
     * @param authorization Authorization
     * @return Observable<UserFundAccount>
     */
    @GET("user_fund_accounts")
    Observable<UserFundAccount> getUserFundAccount(
            @Header("Authorization") String authorization
    );

    /**
     * 根据登录用户，获取资金流水相关信息列表
     *
     * @param authorization Authorization
     * @param type          按类型搜索，见 FilterType
     * @param page          页
     * @param perPage       每页数量
     * @return Observable<Response<List<UserFundHistory>>>
     */
    @GET("user_fund_history")
    Observable<Response<List<UserFundHistory>>> getUserFundHistoryListWithResponse(
            @Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * 根据登录用户，获取资金流水的相关信息列表
     *
     * @param authorization Authorization
     * @param type          按类型搜索，见 FilterType
     * @param page          页
     * @param perPage       每页数量
     * @return Observable<List < UserFundHistory>>
     */
    @GET("user_fund_history")
    Observable<List<UserFundHistory>> getUserFundHistoryList(
            @Header("Authorization") String authorization,
            @Query("type") String type,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );

    /**
     * 根据登录用户，获取对应的提现账户的信息
     *
     * @param authorization Authorization
     * @return Observable<Response<UserReceiptAccount>>
     */
    @GET("user_receipt_accounts")
    Observable<Response<UserReceiptAccount>> getUserReceiptAccountWithResponse(
            @Header("Authorization") String authorization
    );

    /**
     * 根据登录用户，获取对应的提现账户的信息
     *
     * @param authorization Authorization
     * @return Observable<UserReceiptAccount>
     */
    @GET("user_receipt_accounts")
    Observable<UserReceiptAccount> getUserReceiptAccount(
            @Header("Authorization") String authorization
    );

    /**
     * 为登录用户创建一个对应的提现账户信息
     *
     * @param authorization          Authorization
     * @param userReceiptAccountData 数据源，见 UserReceiptAccountReq
     * @return Observable<Response<UserReceiptAccount>>
     */
    @POST("user_receipt_accounts")
    Observable<Response<UserReceiptAccount>> postUserReceiptAccountWithResponse(
            @Header("Authorization") String authorization,
            @Body UserReceiptAccountReq userReceiptAccountData
    );

    /**
     * 为登录用户创建一个对应的提现账户信息
     *
     * @param authorization          Authorization
     * @param userReceiptAccountData 数据源，见 UserReceiptAccountReq
     * @return Observable<UserReceiptAccount>
     */
    @POST("user_receipt_accounts")
    Observable<UserReceiptAccount> postUserReceiptAccount(
            @Header("Authorization") String authorization,
            @Body UserReceiptAccountReq userReceiptAccountData
    );

    /**
     * 根据请求的 id，修改对应的用户提现账户信息
     *
     * @param authorization          Authorization
     * @param id                     提现账户id
     * @param userReceiptAccountData 提现账户修改的数据源，见 UserReceiptAccountReq
     * @return Observable<Response<UserReceiptAccount>>
     */
    @PUT("user_receipt_accounts/{id}")
    Observable<Response<UserReceiptAccount>> putUserReceiptAccountWithResponse(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body UserReceiptAccountReq userReceiptAccountData
    );

    /**
     * 根据请求的 id，修改对应的用户提现账户信息
     *
     * @param authorization          Authorization
     * @param id                     提现账户id
     * @param userReceiptAccountData 提现账户修改的数据源，见 UserReceiptAccountReq
     * @return Observable<UserReceiptAccount>
     */
    @PUT("user_receipt_accounts/{id}")
    Observable<UserReceiptAccount> putUserReceiptAccount(
            @Header("Authorization") String authorization,
            @Path("id") String id,
            @Body UserReceiptAccountReq userReceiptAccountData
    );

    /**
     * 根据用户发送的信息，新建一笔 payoffs 提现并返回对应新的提现数据
     *
     * @param authorization Authorization
     * @param payOffReq     提现请求数据
     * @return Observable<Response<PayOff>>
     */
    @POST("payoffs")
    Observable<Response<PayOff>> postPayOffWithResponse(
            @Header("Authorization") String authorization,
            @Body PayOffReq payOffReq
    );

    /**
     * 根据用户发送的信息，新建一笔 payoffs 提现并返回对应新的提现数据
     *
     * @param authorization Authorization
     * @param payOffReq     提现请求数据
     * @return Observable<PayOff>
     */
    @POST("payoffs")
    Observable<PayOff> postPayoff(
            @Header("Authorization") String authorization,
            @Body PayOffReq payOffReq
    );

}
