package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.SearchMentor;
import com.veltadex.mentor.mentorv1.model.SearchSuggest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * getSearch sends no Authorization header. It has both a city query and an X-CITY header, filled
 * from separate arguments. Its fourteen parameters are bound by position, and minPrice/maxPrice,
 * offset/limit and page/perPage are same-typed neighbours, so a reordered argument list still
 * compiles but sends wrong values. is_correct goes out as the text true or false, and null drops
 * it. The Java names keyword and lastKeyword map to the wire keys key and lq.
 */
public interface SEARCHApi {
    /**
     * 获取明师搜索结果
     *
     * @param key
     * @param mentorType
     * @param is_correct
     * @param geo
     * @param city
     * @param sort
     * @param meetType
     * @param minPrice
     * @param maxPrice
     * @param xCity
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("search")
    Observable<SearchMentor> getSearch(@Query("key") String key, @Query("mentor_type") String mentorType, @Query("is_correct") Boolean is_correct, @Query("geo") String geo, @Query("city") String city, @Query("sort") String sort, @Query("meet_type") String meetType, @Query("min_price") Integer minPrice, @Query("max_price") Integer maxPrice, @Header("X-CITY") String xCity, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取明师搜索结果
     *
     * @param key
     * @param mentorType
     * @param is_correct
     * @param geo
     * @param city
     * @param sort
     * @param meetType
     * @param minPrice
     * @param maxPrice
     * @param xCity
     * @param offset
     * @param limit
     * @param page
     * @param perPage
     * @return
     */
    @GET("search")
    Observable<Response<SearchMentor>> getSearchWithResponse(@Query("key") String key, @Query("mentor_type") String mentorType, @Query("is_correct") Boolean is_correct, @Query("geo") String geo, @Query("city") String city, @Query("sort") String sort, @Query("meet_type") String meetType, @Query("min_price") Integer minPrice, @Query("max_price") Integer maxPrice, @Header("X-CITY") String xCity, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取相似搜索建议
     *
     * @param keyword
     * @return
     */
    @GET("search/similar")
    Observable<List<SearchSuggest>> getSearchSimilar(@Query("key") String keyword);

    /**
     * 获取相似搜索建议
     *
     * @param keyword
     * @return
     */
    @GET("search/similar")
    Observable<Response<List<SearchSuggest>>> getSearchSimilarWithResponse(@Query("key") String keyword);


    /**
     * 获取明师猜你想搜
     *
     * @param authorization
     * @param lastKeyword
     * @return
     */
    @GET("search/recommends")
    Observable<List<String>> getSearchRecommends(@Header("Authorization") String authorization, @Query("lq") String lastKeyword);

    /**
     * 获取明师猜你想搜
     *
     * @param authorization
     * @param lastKeyword
     * @return
     */
    @GET("search/recommends")
    Observable<Response<List<String>>> getSearchRecommendsWithResponse(@Header("Authorization") String authorization, @Query("lq") String lastKeyword);


}
