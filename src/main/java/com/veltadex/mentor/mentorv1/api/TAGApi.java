package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.MentorLite;
import com.veltadex.mentor.mentorv1.model.Tag;
import com.veltadex.mentor.mentorv1.model.TagChild;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface TAGApi {

    /**
     * 获取标签列表
     * @param filterType 标签类别
    * @return Observable<List<Tag>>
     */
    @GET("tags")
    Observable<List<Tag>> getTags(@Query("filter_type") String filterType
    );

    /**
     * 获取标签列表
     * @param filterType 标签类别
     * @return Observable<Response<List<Tag>>>
     */
    @GET("tags")
    Observable<Response<List<Tag>>> getTagsWithResponse(@Query("filter_type") String filterType
    );

    /**
     * 获取子标签列表
     * @param id 整型id
    * @return Observable<List<TagChild>>
     */
    @GET("tags/{id}/children")
    Observable<List<TagChild>> getTagsChildren(@Path("id") Integer id
    );

    /**
     * 获取子标签列表
     * @param id 整型id
     * @return Observable<Response<List<TagChild>>>
     */
    @GET("tags/{id}/children")
    Observable<Response<List<TagChild>>> getTagsChildrenWithResponse(@Path("id") Integer id
    );

    /**
     * 获取指定标签下的导师列表
     * @param authorization Authorization
     * @param id 整型id
     * @param city 城市
     * @param sort 排序
     * @param meetType 邀约类型
     * @param minPrice 最小价格
     * @param maxPrice 最大价格
     * @param offset 偏移量
     * @param limit 返回结果数量上限
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
    * @return Observable<List<MentorLite>>
     */
    @GET("tags/{id}/mentors")
    Observable<List<MentorLite>> getTagsIdMentors(@Header("Authorization") String authorization, @Path("id") Integer id, @Query("city") String city
    , @Query("sort") String sort, @Query("meet_type") String meetType, @Query("min_price") Integer minPrice
    , @Query("max_price") Integer maxPrice, @Query("offset") Integer offset, @Query("limit") Integer limit
    , @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 获取指定标签下的导师列表
     * @param authorization Authorization
     * @param id 整型id
     * @param city 城市
     * @param sort 排序
     * @param meetType 邀约类型
     * @param minPrice 最小价格
     * @param maxPrice 最大价格
     * @param offset 偏移量
     * @param limit 返回结果数量上限
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
     * @return Observable<Response<List<MentorLite>>>
     */
    @GET("tags/{id}/mentors")
    Observable<Response<List<MentorLite>>> getTagsIdMentorsWithResponse(@Header("Authorization") String authorization, @Path("id") Integer id, @Query("city") String city
    , @Query("sort") String sort, @Query("meet_type") String meetType, @Query("min_price") Integer minPrice
    , @Query("max_price") Integer maxPrice, @Query("offset") Integer offset, @Query("limit") Integer limit
    , @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 根据Tag List对Mentor List进行筛选
     * @param authorization Authorization
     * @param tagIds 形如tag_ids=1&tag_ids=2&tag_ids=3
     * @param offset 偏移量
     * @param limit 返回结果数量上限
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
    * @return Observable<List<MentorLite>>
     */
    @GET("tags/mentors")
    Observable<List<MentorLite>> getTagsMentors(@Header("Authorization") String authorization, @Query("tag_ids") List<Integer> tagIds
    , @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page
    , @Query("per_page") Integer perPage);

    /**
     * 根据Tag List对Mentor List进行筛选
     * @param authorization Authorization
     * @param tagIds 形如tag_ids=1&tag_ids=2&tag_ids=3
     * @param offset 偏移量
     * @param limit 返回结果数量上限
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
     * @return Observable<Response<List<MentorLite>>>
     */
    @GET("tags/mentors")
    Observable<Response<List<MentorLite>>> getTagsMentorsWithResponse(@Header("Authorization") String authorization, @Query("tag_ids") List<Integer> tagIds
    , @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page
    , @Query("per_page") Integer perPage);

    /**
     * 根据关键词获取推荐标签
     * @param key 关键词
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
    * @return Observable<List<Tag>>
     */
    @GET("tags/recommend")
    Observable<List<Tag>> getTagsRecommend(@Query("key") String key
    , @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * 根据关键词获取推荐标签
     * @param key 关键词
     * @param page 加载页数
     * @param perPage 加载的结果数量上限
     * @return Observable<Response<List<Tag>>>
     */
    @GET("tags/recommend")
    Observable<Response<List<Tag>>> getTagsRecommendWithResponse(@Query("key") String key
    , @Query("page") Integer page, @Query("per_page") Integer perPage);

}
