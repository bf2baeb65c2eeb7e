/*
 * Retrofit service for one chat room, keyed by room_id in the path. A GET and a PUT share
 * rooms/{room_id}/questions: the GET reads the ordered topics together with the open flag, and the
 * PUT writes a new order as a QuestionsRequest of question ids, while open_state takes an
 * OpenStateRequest. Both PUTs reply with SuccessResult, which reads a success key instead of the
 * ok key the other results use.
 */
package com.veltadex.mentor.mentorflashtalkv2.api;

import com.veltadex.mentor.mentorflashtalkv2.model.OpenStateRequest;
import com.veltadex.mentor.mentorflashtalkv2.model.QuestionsRequest;
import com.veltadex.mentor.mentorflashtalkv2.model.SuccessResult;
import com.veltadex.mentor.mentorflashtalkv2.model.TopicListResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface MaskedBallRoomApi {
    /**
     * 获取聊天室话题（按顺序）及开启状态
     */
    @GET("rooms/{room_id}/questions")
    Observable<TopicListResult> getQuestions(@Header("Authorization") String authorization, @Path("room_id") String roomId);

    /**
     * 开启或关闭聊天室
     */
    @PUT("rooms/{room_id}/open_state")
    Observable<SuccessResult> updateRoomOpenState(@Header("Authorization") String authorization, @Path("room_id") String roomId, @Body OpenStateRequest body);

    /**
     * 调整话题顺序
     */
    @PUT("rooms/{room_id}/questions")
    Observable<SuccessResult> putRoomsQuestions(@Header("Authorization") String authorization, @Path("room_id") String roomId, @Body QuestionsRequest body);
}
