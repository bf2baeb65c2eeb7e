package com.veltadex.mentor.mentorflashtalkv2.api;

import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationInfo;
import com.veltadex.mentor.mentorflashtalkv2.model.AvatarChangeRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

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
}
