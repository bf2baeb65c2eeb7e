/*
 * Retrofit declaration of the mentor profile update call. Both methods send a PUT to mentors/{id}
 * with the UpdateMentor body and an Authorization header value supplied by the caller; they differ
 * only in what the Observable emits.
 */
package com.veltadex.mentor.mentorv2.api;

import com.veltadex.mentor.mentorv2.model.Mentor;
import com.veltadex.mentor.mentorv2.model.UpdateMentor;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface MENTORApi {
    
    /**
     * 更新 mentor 资料信息
     * @param authorization  Authorization 请求头
     * @param id  mentor id
     * @param updateMentor  Body
     */
    @PUT("mentors/{id}")
    Observable<Mentor> putMentors(@Header("Authorization") String authorization, @Path("id") String id, @Body UpdateMentor updateMentor);
    
    /**
     * Wrapping the result in Response exposes the HTTP status code and headers alongside the
     * parsed Mentor.
     */
    @PUT("mentors/{id}")
    Observable<Response<Mentor>> putMentorsWithResponse(@Header("Authorization") String authorization, @Path("id") String id, @Body UpdateMentor updateMentor);
}
