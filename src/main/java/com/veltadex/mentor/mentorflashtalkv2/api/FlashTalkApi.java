/*
 * Retrofit service for one masked-ball application and the topics around it. Most calls take an
 * application id that fills the {application_id} path segment, while getUserTalks, getTopic and
 * getTopics use the user/talks and topics paths instead. Every call takes the Authorization header
 * value and returns an RxJava 1 Observable, so no request goes out until it is subscribed, and
 * each new subscription sends the request again. getApplicationInfo and changeAvatar both reply
 * with ApplicationInfo, so a role read and a role change yield the same shape.
 */
package com.veltadex.mentor.mentorflashtalkv2.api;

import com.veltadex.mentor.api.model.MaskedBallItem;
import com.veltadex.mentor.api.model.Topic;
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail;
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationInfo;
import com.veltadex.mentor.mentorflashtalkv2.model.AvatarChangeRequest;
import com.veltadex.mentor.mentorflashtalkv2.model.GroupMemberList;
import com.veltadex.mentor.mentorflashtalkv2.model.JoinChatRequest;
import com.veltadex.mentor.mentorflashtalkv2.model.JoinChatResult;
import com.veltadex.mentor.mentorflashtalkv2.model.SignInResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

import rx.Observable;

/**
 * getUserTalks sends filter as a query parameter, and Retrofit leaves out a null filter, whereas a
 * null path id throws IllegalArgumentException. postApplicationSignIn declares no body, so
 * Retrofit sends the POST with an empty one. A non-2xx reply reaches onError as an HttpException.
 */
public interface FlashTalkApi {
    /**
     * 获取报名的聊天角色
     */
    @GET("applications/{application_id}/info")
    Observable<ApplicationInfo> getApplicationInfo(@Header("Authorization") String authorization, @Path("application_id") String applicationId);

    /**
     * 随机更换或确认聊天角色
     */
    @PUT("applications/{application_id}/avatar")
    Observable<ApplicationInfo> changeAvatar(@Header("Authorization") String authorization, @Path("application_id") String applicationId, @Body AvatarChangeRequest body);

    /**
     * 确认（confirmed）或取消（canceled）加入群聊
     */
    @POST("applications/{application_id}/join")
    Observable<JoinChatResult> joinChat(@Header("Authorization") String authorization, @Path("application_id") String applicationId, @Body JoinChatRequest body);

    /**
     * 获取报名详情
     */
    @GET("applications/{application_id}")
    Observable<ApplicationDetail> getApplicationDetail(@Header("Authorization") String authorization, @Path("application_id") String applicationId);

    /**
     * 签到（占座）
     */
    @POST("applications/{application_id}/sign_in")
    Observable<SignInResult> postApplicationSignIn(@Header("Authorization") String authorization, @Path("application_id") String applicationId);

    /**
     * 获取聚会（大群）成员
     */
    @GET("applications/{application_id}/party_members")
    Observable<GroupMemberList> getPartyMembers(@Header("Authorization") String authorization, @Path("application_id") String applicationId);

    /**
     * 我报名的聚会；filter 为 all 时一次返回全部
     */
    @GET("user/talks")
    Observable<List<MaskedBallItem>> getUserTalks(@Header("Authorization") String authorization, @Query("filter") String filter);

    /**
     * 获取话题（局）详情
     */
    @GET("topics/{topic_id}")
    Observable<Topic> getTopic(@Header("Authorization") String authorization, @Path("topic_id") String topicId);

    /**
     * 可报名的话题（局）
     */
    @GET("topics")
    Observable<List<Topic>> getTopics(@Header("Authorization") String authorization);
}
