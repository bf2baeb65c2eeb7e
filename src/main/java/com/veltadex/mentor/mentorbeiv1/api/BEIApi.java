/*
 * Declares Retrofit calls, resolved against the manager's base URL, for the caller's balance and
 * trade list, each returned as an RxJava Observable; the Authorization header carries the
 * caller-supplied token exactly as given.
 */
package com.veltadex.mentor.mentorbeiv1.api;

import com.veltadex.mentor.mentorbeiv1.model.Balance;
import com.veltadex.mentor.mentorbeiv1.model.Trade;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface BEIApi {

  @GET("self")
  Observable<Balance> getSelf(
      @Header("Authorization") String token
  );

  /**
   * The Response-wrapped twin also exposes the status code and headers along with the body.
   */
  @GET("self")
  Observable<Response<Balance>> getSelfWithResponse(
      @Header("Authorization") String token
  );

  /**
   * Paging accepts both page/per_page and offset/limit; Retrofit leaves out any query parameter
   * passed as null.
   */
  @GET("self/trades")
  Observable<List<Trade>> getSelfTrades(
      @Header("Authorization") String token,
      @Query("page") Integer page,
      @Query("per_page") Integer per_page,
      @Query("offset") Integer offset,
      @Query("limit") Integer limit
  );

  @GET("self/trades")
  Observable<Response<List<Trade>>> getSelfTradesWithResponse(
      @Header("Authorization") String token,
      @Query("page") Integer page,
      @Query("per_page") Integer per_page,
      @Query("offset") Integer offset,
      @Query("limit") Integer limit
  );
}
