package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.Album;
import com.veltadex.mentor.mentorv1.model.AlbumBanner;
import com.veltadex.mentor.mentorv1.model.MentorLite;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ALBUMApi {
    /**
     * 获取明师专辑列表
     *
     * @param authorization
     * @param albumType
     * @return
     */
    @GET("albums/banner")
    Observable<List<AlbumBanner>> getAlbumsBanner(@Header("Authorization") String authorization, @Query("album_type") String albumType);

    /**
     * 获取明师专辑列表
     *
     * @param authorization
     * @param albumType
     * @return
     */
    @GET("albums/banner")
    Observable<Response<List<AlbumBanner>>> getAlbumsBannerWithResponse(@Header("Authorization") String authorization, @Query("album_type") String albumType);


    /**
     * 获取明师专辑列表
     *
     * @param page
     * @param perPage
     * @return
     */
    @GET("albums/recommends")
    Observable<List<Album>> getAlbumsRecommends(@Query("page") Integer page,@Query("per_page") Integer perPage);

    /**
     * 获取明师专辑列表
     *
     * @param page
     * @param perPage
     * @return
     */
    @GET("albums/recommends")
    Observable<Response<List<Album>>> getAlbumsRecommendsWithResponse(@Query("page") Integer page,@Query("per_page") Integer perPage);


    /**
     * 获取明师专辑
     *
     * @param authorization
     * @param id
     * @return
     */
    @GET("albums/{id}")
    Observable<Album> getAlbums(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * 获取明师专辑
     *
     * @param authorization
     * @param id
     * @return
     */
    @GET("albums/{id}")
    Observable<Response<Album>> getAlbumsWithResponse(@Header("Authorization") String authorization, @Path("id") String id);


    /**
     * 获取明师详情列表-新
     *
     * @param authorization
     * @param id
     * @param page
     * @param perPage
     * @param offset
     * @param limit
     * @return
     */
    @GET("albums/{id}/mentors")
    Observable<List<MentorLite>> getAlbumsMentors(@Header("Authorization") String authorization, @Path("id") String id, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * 获取明师详情列表-新
     *
     * @param authorization
     * @param id
     * @param page
     * @param perPage
     * @param offset
     * @param limit
     * @return
     */
    @GET("albums/{id}/mentors")
    Observable<Response<List<MentorLite>>> getAlbumsMentorsWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

}
