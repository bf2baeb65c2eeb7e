/*
 * Retrofit interface for mentor comments, the comment discovery feed and comment replies, each
 * call returning an RxJava 1 Observable and carrying the Authorization header first. Every
 * endpoint has a WithResponse twin that emits the whole retrofit2.Response, letting callers read
 * status codes and headers instead of only the converted body.
 */
package com.veltadex.mentor.mentormeetv1.api;

import com.veltadex.mentor.mentormeetv1.model.CommentDetail;
import com.veltadex.mentor.mentormeetv1.model.CommentDiscovery;
import com.veltadex.mentor.mentormeetv1.model.CreateReply;
import com.veltadex.mentor.mentormeetv1.model.Success;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface COMMENTApi {
    /**
     * The id string fills {id} in the path; both offset/limit and page/per_page paging are
     * offered, any null argument is dropped from the query, and sortby is passed as given.
     */
    @GET("mentors/{id}/comments")
    Observable<List<CommentDetail>> getMentorsComments(@Header("Authorization") String authorization, @Path("id") String id, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("sortby") String sortby);

    @GET("mentors/{id}/comments")
    Observable<Response<List<CommentDetail>>> getMentorsCommentsWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("sortby") String sortby);

    /**
     * Takes no path id, only the two paging styles, and emits CommentDiscovery items.
     */
    @GET("comments/discovery")
    Observable<List<CommentDiscovery>> getCommentsDiscovery(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    @GET("comments/discovery")
    Observable<Response<List<CommentDiscovery>>> getCommentsDiscoveryWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * Here the path id is an Integer, unlike the String ids of the mentor endpoints, and the
     * CreateReply body is serialized by the Retrofit converter.
     */
    @POST("comments/{id}/reply")
    Observable<Success> postCommentsReply(@Header("Authorization") String authorization, @Path("id") Integer id, @Body CreateReply body);

    @POST("comments/{id}/reply")
    Observable<Response<Success>> postCommentsReplyWithResponse(@Header("Authorization") String authorization, @Path("id") Integer id, @Body CreateReply body);

}
