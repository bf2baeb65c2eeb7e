/*
 * Retrofit interface for notice endpoints, each call returning an RxJava 1 Observable and taking
 * the Authorization header value first. Every endpoint is declared twice: the plain form emits the
 * converted body and reports a non-2xx status as an error, while the WithResponse form emits
 * retrofit2.Response so callers can read status and headers.
 */
package com.veltadex.mentor.mentorhornv1.api;

import com.veltadex.mentor.mentorhornv1.model.Notice;
import com.veltadex.mentor.mentorhornv1.model.NoticeSummary;
import com.veltadex.mentor.mentorhornv1.model.NoticeUnreadCount;
import com.veltadex.mentor.mentorhornv1.model.Success;
import com.veltadex.mentor.mentorhornv1.model.UpdateNoticeRead;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public interface NOTICEApi {
    @GET("notices")
    Observable<List<Notice>> getNotices(@Header("Authorization") String authorization, @Query("target_id") String targetId, @Query("target_type") String targetType, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("notices")
    Observable<Response<List<Notice>>> getNoticesWithResponse(@Header("Authorization") String authorization, @Query("target_id") String targetId, @Query("target_type") String targetType, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * client is a free string query value passed through as given, alongside the same two paging
     * styles.
     */
    @GET("notices/summary")
    Observable<List<NoticeSummary>> getNoticesSummary(@Header("Authorization") String authorization, @Query("client") String client, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("notices/summary")
    Observable<Response<List<NoticeSummary>>> getNoticesSummaryWithResponse(@Header("Authorization") String authorization, @Query("client") String client, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("notices/unread_count")
    Observable<NoticeUnreadCount> getNoticesUnreadCount(@Header("Authorization") String authorization);

    @GET("notices/unread_count")
    Observable<Response<NoticeUnreadCount>> getNoticesUnreadCountWithResponse(@Header("Authorization") String authorization);

    /**
     * Shares the "notices" path with the list GET; the PUT verb and the UpdateNoticeRead body
     * select the update, and the reply maps onto Success.
     */
    @PUT("notices")
    Observable<Success> putNotices(@Header("Authorization") String authorization, @Body UpdateNoticeRead body);

    @PUT("notices")
    Observable<Response<Success>> putNoticesWithResponse(@Header("Authorization") String authorization, @Body UpdateNoticeRead body);

}
