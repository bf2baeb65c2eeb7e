/*
 * Declares the prestige-help endpoints as a Retrofit interface returning RxJava 1 Observables: a
 * mentor's help albums, a mentor's paged help records, creating a help, verifying one, and reading
 * the caller's own prestige. Every endpoint appears twice, once emitting the converted body and
 * once wrapped in retrofit2.Response so callers can read status codes and headers. Requests go out
 * only when the Observable is subscribed. Paths are relative to the Retrofit base URL, and {id} is
 * filled from the mentorId argument. The create and verify calls take no Authorization header and
 * send only their body object.
 */
package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.CreatePrestigeHelp;
import com.veltadex.mentor.mentorv1.model.HelpAlbum;
import com.veltadex.mentor.mentorv1.model.Prestige;
import com.veltadex.mentor.mentorv1.model.PrestigeHelp;
import com.veltadex.mentor.mentorv1.model.PrestigeHelpVerify;
import com.veltadex.mentor.mentorv1.model.Success;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The helps listing accepts both offset/limit and page/per_page. Retrofit omits any query
 * parameter passed as null, so a caller can use just one pagination style: page=2 and perPage=20
 * with offset and limit null sends only page=2&per_page=20. The body-only variants report a
 * non-2xx status as an error, while the Response variants deliver it as a value.
 */
public interface PRESTIGEApi {
    /**
     * 获取特权求助专辑
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @GET("mentors/{id}/prestige/help/albums")
    Observable<List<HelpAlbum>> getMentorsPrestigeHelpAlbums(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 获取特权求助专辑
     *
     * @param authorization
     * @param mentorId
     * @return
     */
    @GET("mentors/{id}/prestige/help/albums")
    Observable<Response<List<HelpAlbum>>> getMentorsPrestigeHelpAlbumsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId);

    /**
     * 获取特权求助列表
     *
     * @param authorization
     * @param mentorId
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("mentors/{id}/prestige/helps")
    Observable<List<PrestigeHelp>> getMentorsPrestigeHelps(@Header("Authorization") String authorization, @Path("id") String mentorId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取特权求助列表
     *
     * @param authorization
     * @param mentorId
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("mentors/{id}/prestige/helps")
    Observable<Response<List<PrestigeHelp>>> getMentorsPrestigeHelpsWithResponse(@Header("Authorization") String authorization, @Path("id") String mentorId, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 创建特权求助
     *
     * @param prestigeHelpCreate
     * @return
     */
    @POST("prestige/helps")
    Observable<PrestigeHelp> postPrestigeHelps(@Body CreatePrestigeHelp prestigeHelpCreate);

    /**
     * 创建特权求助
     *
     * @param prestigeHelpCreate
     * @return
     */
    @POST("prestige/helps")
    Observable<Response<PrestigeHelp>> postPrestigeHelpsWithResponse(@Body CreatePrestigeHelp prestigeHelpCreate);

    /**
     * 校验特权求助
     *
     * @param prestigeHelpVerify
     * @return
     */
    @POST("prestige/helps/verify")
    Observable<Success> postPrestigeHelpsVerify(@Body PrestigeHelpVerify prestigeHelpVerify);

    /**
     * 校验特权求助
     *
     * @param prestigeHelpVerify
     * @return
     */
    @POST("prestige/helps/verify")
    Observable<Response<Success>> postPrestigeHelpsVerifyWithResponse(@Body PrestigeHelpVerify prestigeHelpVerify);


    /**
     * 获取特权信息
     *
     * @param authorization
     * @return
     */
    @GET("self/prestige")
    Observable<Prestige> getSelfPrestige(@Header("Authorization") String authorization);

    /**
     * 获取特权信息
     *
     * @param authorization
     * @return
     */
    @GET("self/prestige")
    Observable<Response<Prestige>> getSelfPrestigeWithResponse(@Header("Authorization") String authorization);
}
