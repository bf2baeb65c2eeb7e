package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.Account;
import com.veltadex.mentor.mentorv1.model.Advertisement;
import com.veltadex.mentor.mentorv1.model.Banner;
import com.veltadex.mentor.mentorv1.model.CreateAppSubscribe;
import com.veltadex.mentor.mentorv1.model.CreateFormId;
import com.veltadex.mentor.mentorv1.model.CreateGuestAction;
import com.veltadex.mentor.mentorv1.model.CreateInterestsProfile;
import com.veltadex.mentor.mentorv1.model.CreateMentor;
import com.veltadex.mentor.mentorv1.model.CreateMentorIdentity;
import com.veltadex.mentor.mentorv1.model.GuidanceMentor;
import com.veltadex.mentor.mentorv1.model.MeetCard;
import com.veltadex.mentor.mentorv1.model.Mentor;
import com.veltadex.mentor.mentorv1.model.MentorIdentity;
import com.veltadex.mentor.mentorv1.model.MentorIgnore;
import com.veltadex.mentor.mentorv1.model.MentorLite;
import com.veltadex.mentor.mentorv1.model.MentorTier;
import com.veltadex.mentor.mentorv2.model.None;
import com.veltadex.mentor.mentorv1.model.ProbationResult;
import com.veltadex.mentor.mentorv1.model.RecommendBind;
import com.veltadex.mentor.mentorv1.model.StarRecommend;
import com.veltadex.mentor.mentorv1.model.Success;
import com.veltadex.mentor.mentorv1.model.UpdateMeetCard;
import com.veltadex.mentor.mentorv1.model.UpdateMentor;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Mentor, account and misc endpoints, each in a plain form and a WithResponse form. With
 * Retrofit's RxJava adapter, the plain form emits only the decoded body and turns a non-2xx status
 * into an error. The WithResponse form emits the Response for every status, so the caller must
 * check isSuccessful() and read the error body itself.
 */
public interface MENTORApi {
    /**
     * 注册成为明师
     *
     * @param authorization
     * @param mentorCreate
     * @return
     */
    @POST("mentors")
    Observable<Mentor> postMentors(@Header("Authorization") String authorization, @Body CreateMentor mentorCreate);

    /**
     * 注册成为明师
     *
     * @param authorization
     * @param mentorCreate
     * @return
     */
    @POST("mentors")
    Observable<Response<Mentor>> postMentorsWithResponse(@Header("Authorization") String authorization, @Body CreateMentor mentorCreate);

    /**
     * 获取首页 banner
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("banners")
    Observable<List<Banner>> getBanners(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取首页 banner
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("banners")
    Observable<Response<List<Banner>>> getBannersWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);


    /**
     * 获取启动页和小恐龙广告
     *
     * @param authorization
     * @param adId
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("splash_advertisements")
    Observable<List<Advertisement>> getSplashAdvertisements(@Header("Authorization") String authorization, @Query("ad_id") String adId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取启动页和小恐龙广告
     *
     * @param authorization
     * @param adId
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("splash_advertisements")
    Observable<Response<List<Advertisement>>> getSplashAdvertisementsWithResponse(@Header("Authorization") String authorization, @Query("ad_id") String adId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 删除收藏明师
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @DELETE("mentors/{id}/stars")
    Observable<None> deleteMentorsStars(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 删除收藏明师
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @DELETE("mentors/{id}/stars")
    Observable<Response<None>> deleteMentorsStarsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 收藏明师
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @POST("mentors/{id}/stars")
    Observable<Success> postMentorsStars(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 收藏明师
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @POST("mentors/{id}/stars")
    Observable<Response<Success>> postMentorsStarsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId);


    /**
     * 忽略明师
     *
     * @param authorization
     * @param mentorIgnore
     * @return
     */
    @POST("mentors/ignore")
    Observable<Success> postMentorsIgnore(@Header("Authorization") String authorization, @Body MentorIgnore mentorIgnore);

    /**
     * 忽略明师
     *
     * @param authorization
     * @param mentorIgnore
     * @return
     */
    @POST("mentors/ignore")
    Observable<Response<Success>> postMentorsIgnoreWithResponse(@Header("Authorization") String authorization, @Body MentorIgnore mentorIgnore);

    /**
     * 获取星级明师推荐
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @param location
     * @param uid
     * @return
     */
    @GET("mentors/stars/recommends")
    Observable<List<StarRecommend>> getMentorsStarsRecommends(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("geo") String location,@Query("uid") String uid);

    /**
     * 获取星级明师推荐
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @param location
     * @param uid
     * @return
     */
    @GET("mentors/stars/recommends")
    Observable<Response<List<StarRecommend>>> getMentorsStarsRecommendsWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("geo") String location,@Query("uid") String uid);


    /**
     * 获取明师详情
     *
     * @param authorization
     * @param mentorId
     * @param is_draft
     * @return
     */
    @GET("mentors/{id}")
    Observable<Mentor> getMentors(@Header("Authorization") String authorization, @Path("id") String mentorId, @Query("is_draft") Boolean is_draft);

    /**
     * 获取明师详情
     *
     * @param authorization
     * @param mentorId
     * @param is_draft
     * @return
     */
    @GET("mentors/{id}")
    Observable<Response<Mentor>> getMentorsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId, @Query("is_draft") Boolean is_draft);

    /**
     * 获取明师等级
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @GET("mentors/{id}/tier")
    Observable<MentorTier> getMentorsTier(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 获取明师等级
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @GET("mentors/{id}/tier")
    Observable<Response<MentorTier>> getMentorsTierWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId);


    /**
     * 更新明师信息
     *
     * @param authorization
     * @param mentorId
     * @param is_upgrade
     * @param mentorUpdate
     * @return
     */
    @PUT("mentors/{id}")
    Observable<Mentor> putMentors(@Header("Authorization") String authorization, @Path("id") String mentorId, @Query("is_upgrade") Boolean is_upgrade, @Body UpdateMentor mentorUpdate);

    /**
     * 更新明师信息
     *
     * @param authorization
     * @param mentorId
     * @param is_upgrade
     * @param mentorUpdate
     * @return
     */
    @PUT("mentors/{id}")
    Observable<Response<Mentor>> putMentorsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId, @Query("is_upgrade") Boolean is_upgrade, @Body UpdateMentor mentorUpdate);

    /**
     * 获取自己的名片
     *
     * @param authorization
     * @return
     */
    @GET("self/card")
    Observable<MeetCard> getSelfCard(@Header("Authorization") String authorization);

    /**
     * 获取自己的名片
     *
     * @param authorization
     * @return
     */
    @GET("self/card")
    Observable<Response<MeetCard>> getSelfCardWithResponse(@Header("Authorization") String authorization);

    /**
     * 更新自己的名片
     *
     * @param authorization
     * @param meetCard
     * @return
     */
    @PUT("self/card")
    Observable<MeetCard> putSelfCard(@Header("Authorization") String authorization, @Body UpdateMeetCard meetCard);

    /**
     * 更新自己的名片
     *
     * @param authorization
     * @param meetCard
     * @return
     */
    @PUT("self/card")
    Observable<Response<MeetCard>> putSelfCardWithResponse(@Header("Authorization") String authorization, @Body UpdateMeetCard meetCard);


    /**
     * 删除明师
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @DELETE("mentors/{id}")
    Observable<None> deleteMentors(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 删除明师
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @DELETE("mentors/{id}")
    Observable<Response<None>> deleteMentorsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 获取当前明师 Identity
     *
     * @param authorization
     * @return
     */
    @GET("mentor_identity")
    Observable<MentorIdentity> getMentorIdentity(@Header("Authorization") String authorization);

    /**
     * 获取当前明师 Identity
     *
     * @param authorization
     * @return
     */
    @GET("mentor_identity")
    Observable<Response<MentorIdentity>> getMentorIdentityWithResponse(@Header("Authorization") String authorization);

    /**
     * 新建明师 Identity
     *
     * @param authorization
     * @param MentorIdentityCreate
     * @return
     */
    @POST("mentor_identity")
    Observable<MentorIdentity> postMentorIdentity(@Header("Authorization") String authorization, @Body CreateMentorIdentity MentorIdentityCreate);

    /**
     * 新建明师 Identity
     *
     * @param authorization
     * @param MentorIdentityCreate
     * @return
     */
    @POST("mentor_identity")
    Observable<Response<MentorIdentity>> postMentorIdentityWithResponse(@Header("Authorization") String authorization, @Body CreateMentorIdentity MentorIdentityCreate);

    /**
     * 修改明师 Identity
     *
     * @param authorization
     * @param MentorIdentityCreate
     * @return
     */
    @PUT("mentor_identity")
    Observable<MentorIdentity> putMentorIdentity(@Header("Authorization") String authorization, @Body CreateMentorIdentity MentorIdentityCreate);

    /**
     * 修改明师 Identity
     *
     * @param authorization
     * @param MentorIdentityCreate
     * @return
     */
    @PUT("mentor_identity")
    Observable<Response<MentorIdentity>> putMentorIdentityWithResponse(@Header("Authorization") String authorization, @Body CreateMentorIdentity MentorIdentityCreate);


    /**
     * 新人见面-新人专享明师
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @param tagId
     * @return
     */
    @GET("quick_start_mentors")
    Observable<List<MentorLite>> getQuickStartMentors(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("tag_id") Integer tagId);

    /**
     * 新人见面-新人专享明师
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @param tagId
     * @return
     */
    @GET("quick_start_mentors")
    Observable<Response<List<MentorLite>>> getQuickStartMentorsWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("tag_id") Integer tagId);

    /**
     * 编辑用户兴趣图谱
     *
     * @param authorization
     * @param uid
     * @param profileCreate
     * @return
     */
    @POST("accounts/{id}/interests_profile")
    Observable<Success> postAccountsInterestsProfile(@Header("Authorization") String authorization, @Path("id") String uid, @Body CreateInterestsProfile profileCreate);


    /**
     * 编辑用户兴趣图谱
     *
     * @param authorization
     * @param uid
     * @param profileCreate
     * @return
     */
    @POST("accounts/{id}/interests_profile")
    Observable<Response<Success>> postAccountsInterestsProfileWithResponse(@Header("Authorization") String authorization, @Path("id") String uid, @Body CreateInterestsProfile profileCreate);

    /**
     * 获取用户信息
     *
     * @param authorization
     * @param uid
     * @return
     */
    @GET("accounts/{id}")
    Observable<Account> getAccounts(@Header("Authorization") String authorization, @Path("id") String uid);

    /**
     * 获取用户信息
     *
     * @param authorization
     * @param uid
     * @return
     */
    @GET("accounts/{id}")
    Observable<Response<Account>> getAccountsWithResponse(@Header("Authorization") String authorization, @Path("id") String uid);

    /**
     * 应用订阅
     *
     * @param authorization
     * @param AppSubscribeCreate
     * @return
     */
    @POST("app/subscribe")
    Observable<Success> postAppSubscribe(@Header("Authorization") String authorization, @Body CreateAppSubscribe AppSubscribeCreate);

    /**
     * 应用订阅
     *
     * @param authorization
     * @param AppSubscribeCreate
     * @return
     */
    @POST("app/subscribe")
    Observable<Response<Success>> postAppSubscribeWithResponse(@Header("Authorization") String authorization, @Body CreateAppSubscribe AppSubscribeCreate);

    /**
     * 记录游客行为
     *
     * @param guestActionCreate
     * @return
     */
    @POST("guest/actions")
    Observable<Success> postGuestActions(@Body CreateGuestAction guestActionCreate);

    /**
     * 记录游客行为
     *
     * @param guestActionCreate
     * @return
     */
    @POST("guest/actions")
    Observable<Response<Success>> postGuestActionsWithResponse(@Body CreateGuestAction guestActionCreate);

    /**
     * 协议同意
     *
     * @param authorization
     * @return
     */
    @POST("protocol/agreement")
    Observable<Success> postProtocolAgreement(@Header("Authorization") String authorization);

    /**
     * 协议同意
     *
     * @param authorization
     * @return
     */
    @POST("protocol/agreement")
    Observable<Response<Success>> postProtocolAgreementWithResponse(@Header("Authorization") String authorization);

    /**
     * 绑定明师推荐人
     *
     * @param authorization
     * @param commonBind
     * @return
     */
    @POST("recommended_mentors/bind")
    Observable<Success> postRecommendedMentorsBind(@Header("Authorization") String authorization, @Body RecommendBind commonBind);


    /**
     * 绑定明师推荐人
     *
     * @param authorization
     * @param commonBind
     * @return
     */
    @POST("recommended_mentors/bind")
    Observable<Response<Success>> postRecommendedMentorsBindWithResponse(@Header("Authorization") String authorization, @Body RecommendBind commonBind);

    /**
     * 提交收集formid
     *
     * @param authorization
     * @param formIdCreate
     * @return
     */
    @POST("form_ids")
    Observable<Success> postFormIds(@Header("Authorization") String authorization, @Body CreateFormId formIdCreate);

    /**
     * 提交收集formid
     *
     * @param authorization
     * @param formIdCreate
     * @return
     */
    @POST("form_ids")
    Observable<Response<Success>> postFormIdsWithResponse(@Header("Authorization") String authorization, @Body CreateFormId formIdCreate);

    /**
     * 获取明师试训结果
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @GET("mentors/{id}/probation_results")
    Observable<ProbationResult> getMentorsProbationResults(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 获取明师试训结果
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @GET("mentors/{id}/probation_results")
    Observable<Response<ProbationResult>> getMentorsProbationResultsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 获取明师相似明师
     *
     * @param authorization
     * @param id
     * @param excludeUid
     * @param geo
     * @param page
     * @param perPage
     * @return
     */
    @GET("mentors/{id}/similars")
    Observable<List<MentorLite>> getMentorsSimilars(@Header("Authorization") String authorization, @Path("id") String id, @Query("exclude_uid") String excludeUid, @Query("geo") String geo, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取明师相似明师
     *
     * @param authorization
     * @param id
     * @param excludeUid
     * @param geo
     * @param page
     * @param perPage
     * @return
     */
    @GET("mentors/{id}/similars")
    Observable<Response<List<MentorLite>>> getMentorsSimilarsWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Query("exclude_uid") String excludeUid, @Query("geo") String geo, @Query("page") Integer page, @Query("per_page") Integer perPage);


    /**
     * 智能明师引导接口
     *
     * @param authorization
     * @param tagNames
     * @param recommendStyle
     * @return
     */
    @GET("mentors/guidance")
    Observable<List<GuidanceMentor>> getMentorsGuidance(@Header("Authorization") String authorization, @Query("tag_names") List<String> tagNames, @Query("recommend_style") String recommendStyle);

    /**
     * 智能明师引导接口
     *
     * @param authorization
     * @param tagNames
     * @param recommendStyle
     * @return
     */
    @GET("mentors/guidance")
    Observable<Response<List<GuidanceMentor>>> getMentorsGuidanceWithResponse(@Header("Authorization") String authorization, @Query("tag_names") List<String> tagNames, @Query("recommend_style") String recommendStyle);

    /**
     * 获取热门明师
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @param location
     * @param sort
     * @param rm
     * @param geo
     * @param isColdBoot
     * @param ignoreUids
     * @return
     */
    @GET("mentors/banner")
    Observable<List<MentorLite>> getMentorsBanner(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("location") String location, @Query("sort") String sort, @Query("rm") String rm, @Query("geo") String geo, @Query("is_cold_boot") Boolean isColdBoot, @Query("ignore_uids") List<String> ignoreUids);

    /**
     * 获取热门明师
     *
     * @param authorization
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @param location
     * @param sort
     * @param rm
     * @param geo
     * @param isColdBoot
     * @param ignoreUids
     * @return
     */
    @GET("mentors/banner")
    Observable<Response<List<MentorLite>>> getMentorsBannerWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("location") String location, @Query("sort") String sort, @Query("rm") String rm, @Query("geo") String geo, @Query("is_cold_boot") Boolean isColdBoot, @Query("ignore_uids") List<String> ignoreUids);


}
