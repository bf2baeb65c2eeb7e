/*
 * Declares one Retrofit GET for the invitee gift list, paged with page and per_page, in two forms:
 * the bare list, or a retrofit2 Response that also carries status and headers.
 */
package com.veltadex.mentor.mentorbeiv1.api;

import com.veltadex.mentor.mentorbeiv1.model.InviteGift;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface INVITEApi {

  @GET("invitees")
  Observable<List<InviteGift>> getInvitees(
      @Header("Authorization") String token,
      @Query("page") Integer page,
      @Query("per_page") Integer per_page
  );

  @GET("invitees")
  Observable<Response<List<InviteGift>>> getInviteesWithResponse(
      @Header("Authorization") String token,
      @Query("page") Integer page,
      @Query("per_page") Integer per_page
  );
}
