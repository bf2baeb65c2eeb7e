/*
 * Fetches the QiniuConfig for one bucket through a Retrofit-generated client; a null bucket leaves
 * the query parameter out entirely.
 */
package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.QiniuConfig;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Each call has two forms: the parsed body, or a Response carrying the status and headers even for
 * error codes.
 */
public interface OPENCONFIGApi {
    /**
     *获取七牛配置(新)
     *
     * @param authorization
     * @param bucket
     * @return
     */
    @GET("qiniu/config")
    Observable<QiniuConfig> getQiniuConfig(@Header("Authorization") String authorization, @Query("bucket") String bucket);

    /**
     *获取七牛配置(新)
     *
     * @param authorization
     * @param bucket
     * @return
     */
    @GET("qiniu/config")
    Observable<Response<QiniuConfig>> getQiniuConfigWithResponse(@Header("Authorization") String authorization, @Query("bucket") String bucket);
}
