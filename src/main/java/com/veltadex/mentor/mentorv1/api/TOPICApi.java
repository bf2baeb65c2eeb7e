package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.TopicDetail;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Same conventions as the tag endpoints. The plain form reports a non-2xx reply through onError,
 * and the WithResponse form emits it as a Response. A null id fails before sending, while a null
 * geo, page or perPage is simply left out of the query.
 */
public interface TOPICApi {

    /**
     * 获取topic信息
     * @param id 整型id
    * @return Observable<TopicDetail>
     */
    @GET("topics/{id}")
    Observable<TopicDetail> getTopics(@Path("id") Integer id
    );

    /**
     * 获取topic信息
     * @param id 整型id
     * @return Observable<Response<TopicDetail>>
     */
    @GET("topics/{id}")
    Observable<Response<TopicDetail>> getTopicsWithResponse(@Path("id") Integer id
    );

    /**
     * 获取对应topic的推荐topic列表
     * @param id 整型id
     * @param geo 位置信息
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
    * @return Observable<List<TopicDetail>>
     */
    @GET("topics/{id}/recommends")
    Observable<List<TopicDetail>> getTopicsRecommends(@Path("id") Integer id, @Query("geo") String geo
    , @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取对应topic的推荐topic列表
     * @param id 整型id
     * @param geo 位置信息
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
     * @return Observable<Response<List<TopicDetail>>>
     */
    @GET("topics/{id}/recommends")
    Observable<Response<List<TopicDetail>>> getTopicsRecommendsWithResponse(@Path("id") Integer id, @Query("geo") String geo
    , @Query("page") Integer page, @Query("per_page") Integer perPage);

}
