/*
 * Retrofit declarations for the HuanXin endpoints: fetch an anonymous or the caller's own HuanXin
 * record, or rebind one, each with a plain and a Response-wrapped form; source is a query
 * parameter and header0 the Authorization header, both omitted when null.
 */
package com.veltadex.mentor.mentorauthv1.api;

import com.veltadex.mentor.mentorauthv1.model.HuanXin;
import com.veltadex.mentor.mentorauthv1.model.UpdateHuanXin;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 环信
 * 
 */
public interface HUANXINApi {
    // 获取 anonymous huanxin
    @GET("anonymous/huanxin")
    Observable<HuanXin> getAnonymousHuanxin(@Header("Authorization") String header0, @Query("source") String source);
    
    /**
     * Response-wrapped form: non-2xx statuses arrive as values rather than errors.
     */
    @GET("anonymous/huanxin")
    Observable<Response<HuanXin>> getAnonymousHuanxinWithResponse(@Header("Authorization") String header0, @Query("source") String source);
    
    
    //  获取 self huanxin
    @GET("self/huanxin")
    Observable<HuanXin> getSelfHuanxin(@Header("Authorization") String header0, @Query("source") String source);
    
    /**
     * Response-wrapped form of getSelfHuanxin.
     */
    @GET("self/huanxin")
    Observable<Response<HuanXin>> getSelfHuanxinWithResponse(@Header("Authorization") String header0, @Query("source") String source);
    
    
    //  更新( rebind) huanxin
    @PUT("rebind/huanxin")
    Observable<HuanXin> putRebindHuanxin(@Header("Authorization") String header0, @Query("source") String source, @Body UpdateHuanXin updateHuanXin);
    
    /**
     * Response-wrapped form of the rebind PUT, which sends updateHuanXin as the body.
     */
    @PUT("rebind/huanxin")
    Observable<Response<HuanXin>> putRebindHuanxinWithResponse(@Header("Authorization") String header0, @Query("source") String source, @Body UpdateHuanXin updateHuanXin);
    
}
