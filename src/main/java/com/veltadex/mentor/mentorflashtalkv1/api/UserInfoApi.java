/*
 * Retrofit service with two calls on the relative path user_info: the PUT sends an UpdateUserInfo
 * body and yields Success, and the GET yields UserInfo. Each call passes the Authorization value
 * through as given. The PUT body carries birthday as a string, while the GET reply carries yob as
 * an Integer.
 */
package com.veltadex.mentor.mentorflashtalkv1.api;

import com.veltadex.mentor.mentorflashtalkv1.model.Success;
import com.veltadex.mentor.mentorflashtalkv1.model.UpdateUserInfo;
import com.veltadex.mentor.mentorflashtalkv1.model.UserInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;

import rx.Observable;

public interface UserInfoApi {
    /**
     * 更新快闪聊天用户的性别和出生年份
     */
    @PUT("user_info")
    Observable<Success> putUserInfo(@Header("Authorization") String authorization, @Body UpdateUserInfo body);

    /**
     * 获取快闪聊天用户的性别和出生年份
     */
    @GET("user_info")
    Observable<UserInfo> getAgeAndGender(@Header("Authorization") String authorization);
}
