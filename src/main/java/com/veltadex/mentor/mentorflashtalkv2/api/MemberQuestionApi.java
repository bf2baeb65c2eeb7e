/*
 * Retrofit service returning the questions that applicants put to one topic; the JSON reply must
 * be an array, which is read into a list of Question.
 */
package com.veltadex.mentor.mentorflashtalkv2.api;

import com.veltadex.mentor.mentorflashtalkv2.model.Question;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface MemberQuestionApi {
    /**
     * 获取报名成员为话题提出的问题
     */
    @GET("topics/{topic_id}/member_questions")
    Observable<List<Question>> getMemberQuestions(@Header("Authorization") String authorization, @Path("topic_id") String topicId);
}
