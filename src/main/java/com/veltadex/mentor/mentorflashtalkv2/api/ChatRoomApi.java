/*
 * Retrofit service in which applicationId fills applications/{application_id}/room and the reply
 * maps to RoomDetail; a null id makes Retrofit throw IllegalArgumentException.
 */
package com.veltadex.mentor.mentorflashtalkv2.api;

import com.veltadex.mentor.mentorflashtalkv2.model.RoomDetail;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface ChatRoomApi {
    /**
     * 获取报名所在的聊天室（含成员）
     */
    @GET("applications/{application_id}/room")
    Observable<RoomDetail> getChatRoom(@Header("Authorization") String authorization, @Path("application_id") String applicationId);
}
