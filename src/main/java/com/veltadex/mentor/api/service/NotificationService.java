/*
 * Two Retrofit GETs on the same path with the same query parameters, differing only in what the
 * Observable emits: the whole Response, so status and headers can be read, or just the parsed
 * body. Retrofit omits a query parameter whose value is null, so callers pass null for filters
 * they don't use.
 */
package com.veltadex.mentor.api.service;

import com.veltadex.mentor.api.model.NoticeListResponse;

import rx.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/** The old notification center (old API): one page of the notifications of a type. */
public interface NotificationService {

    /** The page with its response headers (Total-Count: how many there are in all). */
    @GET("notifications")
    Observable<Response<NoticeListResponse>> getNotifications(@Header("Authorization") String authorization,
                                                       @Query("type") String type,
                                                       @Query("action") String action,
                                                       @Query("start_time") String startTime,
                                                       @Query("end_time") String endTime,
                                                       @Query("page") Integer page,
                                                       @Query("per_page") Integer perPage);

    /**
     * Emits only the body; a non-2xx status arrives as an error on the Observable, and the
     * headers, such as the total count, cannot be read.
     */
    @GET("notifications")
    Observable<NoticeListResponse> getNotices(@Header("Authorization") String authorization,
                                       @Query("type") String type,
                                       @Query("action") String action,
                                       @Query("start_time") String startTime,
                                       @Query("end_time") String endTime,
                                       @Query("page") Integer page,
                                       @Query("per_page") Integer perPage);
}
