package com.veltadex.mentor.api.service;

import com.veltadex.mentor.api.model.SubjectCategoryData;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The old API's category home page (the current services serve none: the request fails). */
public interface SubjectCategoryApi {

    @GET("subject_categories/{key}")
    Observable<SubjectCategoryData> getSubjectCategory(@Path("key") String key);
}
