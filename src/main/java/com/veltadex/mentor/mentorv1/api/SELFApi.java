package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.AccountDetail;
import com.veltadex.mentor.mentorv1.model.GiftStatus;
import com.veltadex.mentor.mentorv1.model.MentorLite;
import com.veltadex.mentor.mentorv1.model.SelfBenefit;
import com.veltadex.mentor.mentorv1.model.UpdateSelfBenefit;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Endpoints under self/ take no id, so the Authorization header alone selects the account; a null
 * header is simply omitted. putSelfBenefit sends the whole UpdateSelfBenefit as the PUT body and
 * emits the SelfBenefit decoded from the reply. getSelfGifts returns one GiftStatus object, not a
 * list, while getSelfStars returns a plain list. Both page with page and per_page only, and null
 * values are dropped. With Retrofit's RxJava adapter, each plain form errors on a non-2xx status,
 * while the WithResponse form emits the Response either way.
 */
public interface SELFApi {
    /**
     * 获取自己的账户信息
     *
     * @param authorization
     * @return
     */
    @GET("self")
    Observable<AccountDetail> getSelf(@Header("Authorization") String authorization);

    /**
     * 获取自己的账户信息
     *
     * @param authorization
     * @return
     */
    @GET("self")
    Observable<Response<AccountDetail>> getSelfWithResponse(@Header("Authorization") String authorization);

    /**
     * 收益
     *
     * @param authorization
     * @return
     */
    @GET("self/benefit")
    Observable<SelfBenefit> getSelfBenefit(@Header("Authorization") String authorization);

    /**
     * 收益
     *
     * @param authorization
     * @return
     */
    @GET("self/benefit")
    Observable<Response<SelfBenefit>> getSelfBenefitWithResponse(@Header("Authorization") String authorization);

    /**
     * 更新收益
     *
     * @param authorization
     * @param updateSelfBenefit
     * @return
     */
    @PUT("self/benefit")
    Observable<SelfBenefit> putSelfBenefit(@Header("Authorization") String authorization, @Body UpdateSelfBenefit updateSelfBenefit);

    /**
     * 更新收益
     *
     * @param authorization
     * @param updateSelfBenefit
     * @return
     */
    @PUT("self/benefit")
    Observable<Response<SelfBenefit>> putSelfBenefitWithResponse(@Header("Authorization") String authorization, @Body UpdateSelfBenefit updateSelfBenefit);

    /**
     * 获取自己的礼物
     *
     * @param authorization
     * @param page
     * @param perPage
     * @return
     */
    @GET("self/gifts")
    Observable<GiftStatus> getSelfGifts(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取自己的礼物
     *
     * @param authorization
     * @param page
     * @param perPage
     * @return
     */
    @GET("self/gifts")
    Observable<Response<GiftStatus>> getSelfGiftsWithResponse(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取自己收藏的明师
     *
     * @param authorization
     * @param page
     * @param per_page
     * @return
     */
    @GET("self/stars")
    Observable<List<MentorLite>> getSelfStars(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer per_page);

    /**
     * 获取自己收藏的明师
     *
     * @param authorization
     * @param page
     * @param per_page
     * @return
     */
    @GET("self/stars")
    Observable<Response<List<MentorLite>>> getSelfStarsWithResponse(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer per_page);


}
