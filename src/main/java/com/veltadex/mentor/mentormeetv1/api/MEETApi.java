/*
 * Retrofit interface for the meet lifecycle: creating meets, reading and updating one meet, moving
 * it through cancel, confirm, accept and refund communication, commenting, reminders and its
 * message thread, plus the caller's own meet lists. Every method sends the Authorization header
 * first and returns an RxJava 1 Observable, and every endpoint has a WithResponse twin that emits
 * retrofit2.Response so callers can read status and headers.
 */
package com.veltadex.mentor.mentormeetv1.api;

import com.veltadex.mentor.mentormeetv1.model.Comment;
import com.veltadex.mentor.mentormeetv1.model.CreateComment;
import com.veltadex.mentor.mentormeetv1.model.CreateCompanyMeet;
import com.veltadex.mentor.mentormeetv1.model.CreateMeet;
import com.veltadex.mentor.mentormeetv1.model.CreateMessage;
import com.veltadex.mentor.mentormeetv1.model.InitialMeet;
import com.veltadex.mentor.mentormeetv1.model.Meet;
import com.veltadex.mentor.mentormeetv1.model.MeetProcessResult;
import com.veltadex.mentor.mentormeetv1.model.MentorOrder;
import com.veltadex.mentor.mentormeetv1.model.Message;
import com.veltadex.mentor.mentormeetv1.model.RefundCommunication;
import com.veltadex.mentor.mentormeetv1.model.RejectReason;
import com.veltadex.mentor.mentormeetv1.model.Success;
import com.veltadex.mentor.mentormeetv1.model.UpdateMeet;
import com.veltadex.mentor.mentormeetv1.model.UserOrder;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MEETApi {
    /**
     * Its WithResponse twin is declared further down, after the comment endpoints, rather than
     * beside it.
     */
    @GET("meets/{id}")
    Observable<Meet> getMeets(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * "self/meets/order" yields MentorOrder items while "self/meets" below yields UserOrder items;
     * both take the same paging and meet_type filters, and null arguments are left out of the
     * query.
     */
    @GET("self/meets/order")
    Observable<List<MentorOrder>> getSelfMeetsOrder(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType);

    @GET("self/meets/order")
    Observable<Response<List<MentorOrder>>> getSelfMeetsOrderWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType);

    @GET("self/meets")
    Observable<List<UserOrder>> getSelfMeets(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType);

    @GET("self/meets")
    Observable<Response<List<UserOrder>>> getSelfMeetsWithResponse(@Header("Authorization") String authorization, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType);

    /**
     * GET and PUT share the "meets/{id}/comment" path; the GET reads a Comment, and the PUT sends
     * a CreateComment body and also emits a Comment.
     */
    @GET("meets/{id}/comment")
    Observable<Comment> getMeetsComment(@Header("Authorization") String authorization, @Path("id") String id);

    @GET("meets/{id}/comment")
    Observable<Response<Comment>> getMeetsCommentWithResponse(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * Same request as getMeets, but the Response wrapper delivers non-2xx replies as values
     * instead of errors.
     */
    @GET("meets/{id}")
    Observable<Response<Meet>> getMeetsWithResponse(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * Sends an UpdateMeet body and emits the Meet the server returns.
     */
    @PUT("meets/{id}")
    Observable<Meet> putMeets(@Header("Authorization") String authorization, @Path("id") String id, @Body UpdateMeet body);

    @PUT("meets/{id}")
    Observable<Response<Meet>> putMeetsWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Body UpdateMeet body);

    /**
     * Cancel answers with MeetProcessResult rather than Meet and sends its reason as a
     * RejectReason body.
     */
    @PUT("meets/{id}/cancel")
    Observable<MeetProcessResult> putMeetsCancel(@Header("Authorization") String authorization, @Path("id") String id, @Body RejectReason body);

    @PUT("meets/{id}/cancel")
    Observable<Response<MeetProcessResult>> putMeetsCancelWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Body RejectReason body);

    @PUT("meets/{id}/comment")
    Observable<Comment> putMeetsComment(@Header("Authorization") String authorization, @Path("id") String id, @Body CreateComment body);

    @PUT("meets/{id}/comment")
    Observable<Response<Comment>> putMeetsCommentWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Body CreateComment body);

    /**
     * Confirm and accept carry no body: the path alone selects the action, and both emit the
     * resulting Meet.
     */
    @PUT("meets/{id}/confirm")
    Observable<Meet> putMeetsConfirm(@Header("Authorization") String authorization, @Path("id") String id);

    @PUT("meets/{id}/confirm")
    Observable<Response<Meet>> putMeetsConfirmWithResponse(@Header("Authorization") String authorization, @Path("id") String id);

    @PUT("meets/{id}/accept")
    Observable<Meet> putMeetsAccept(@Header("Authorization") String authorization, @Path("id") String id);

    @PUT("meets/{id}/accept")
    Observable<Response<Meet>> putMeetsAcceptWithResponse(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * Takes a RefundCommunication body and, like cancel, emits MeetProcessResult.
     */
    @PUT("meets/{id}/refund_communication")
    Observable<MeetProcessResult> putMeetsRefundCommunication(@Header("Authorization") String authorization, @Path("id") String id, @Body RefundCommunication body);

    @PUT("meets/{id}/refund_communication")
    Observable<Response<MeetProcessResult>> putMeetsRefundCommunicationWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Body RefundCommunication body);

    /**
     * Creating a meet emits InitialMeet, a different type from the Meet read by getMeets, so the
     * reply is not a full Meet.
     */
    @POST("meets")
    Observable<InitialMeet> postMeets(@Header("Authorization") String authorization, @Body CreateMeet body);

    @POST("meets")
    Observable<Response<InitialMeet>> postMeetsWithResponse(@Header("Authorization") String authorization, @Body CreateMeet body);

    /**
     * Posts to the separate "company_meets" path and gets only a Success result back.
     */
    @POST("company_meets")
    Observable<Success> postCompanyMeets(@Header("Authorization") String authorization, @Body CreateCompanyMeet body);

    @POST("company_meets")
    Observable<Response<Success>> postCompanyMeetsWithResponse(@Header("Authorization") String authorization, @Body CreateCompanyMeet body);

    /**
     * No body; the path id is all the request carries besides the header.
     */
    @POST("meets/{id}/reminding")
    Observable<Success> postMeetsReminding(@Header("Authorization") String authorization, @Path("id") String id);

    @POST("meets/{id}/reminding")
    Observable<Response<Success>> postMeetsRemindingWithResponse(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * Besides offset/limit and page/per_page paging, the thread can be limited by start_time and
     * end_time and ordered by sortby and order; each is a raw string the client neither formats
     * nor checks, and null ones are omitted.
     */
    @GET("meets/{id}/messages")
    Observable<List<Message>> getMeetsMessages(@Header("Authorization") String authorization, @Path("id") String id, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("sortby") String sortby, @Query("order") String order, @Query("start_time") String startTime, @Query("end_time") String endTime);

    @GET("meets/{id}/messages")
    Observable<Response<List<Message>>> getMeetsMessagesWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("sortby") String sortby, @Query("order") String order, @Query("start_time") String startTime, @Query("end_time") String endTime);

    /**
     * Posting to the same path as the thread GET emits the created Message.
     */
    @POST("meets/{id}/messages")
    Observable<Message> postMeetsMessages(@Header("Authorization") String authorization, @Path("id") String id, @Body CreateMessage body);

    @POST("meets/{id}/messages")
    Observable<Response<Message>> postMeetsMessagesWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Body CreateMessage body);

}
