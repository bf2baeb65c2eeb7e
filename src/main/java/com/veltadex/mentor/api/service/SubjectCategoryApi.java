package com.veltadex.mentor.api.service;

import com.veltadex.mentor.api.model.SubjectCategoryData;

import e.i_2;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The old API's category home page (the current services serve none: the request fails). */
public interface SubjectCategoryApi {

    @GET("subject_categories/{key}")
    i_2<SubjectCategoryData> getSubjectCategory(@Path("key") String key);
}
