/*
 * One Retrofit GET whose query parameters filter and page a category's topics; the JSON array in
 * the response becomes the List the Observable emits.
 */
package com.veltadex.mentor.api.service;

import com.veltadex.mentor.api.model.SpecialTopic;

import java.util.List;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The old API's topics of a category (the current services serve none: the request fails). */
public interface SpecialTopicApi {

    /**
     * page and perPage are primitive ints, so they are always sent, while Retrofit omits the
     * String filters when they are null.
     */
    @GET("special_topics")
    Observable<List<SpecialTopic>> getSpecialTopics(@Query("category_id") int categoryId, @Query("city") String city,
                                              @Query("price_start") String priceStart, @Query("price_end") String priceEnd,
                                              @Query("sort") String sort, @Query("tag") String tag,
                                              @Query("keyword") String keyword, @Query("page") int page,
                                              @Query("per_page") int perPage);
}
