/*
 * Converts lists of topic, job, education and project-experience models from the v2 package into
 * their v1 counterparts, and converts a v1 mentor review into v2, by round-tripping through JSON
 * with Gson. Each function serialises its input with a new Gson and parses that JSON as the target
 * type. Fields therefore carry over by their JSON names, and fields the target lacks are dropped.
 * A null input returns null without touching Gson.
 */
package com.veltadex.mentor.feature.me.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.mentorv2.model.Education
import com.veltadex.mentor.mentorv2.model.Job
import com.veltadex.mentor.mentorv2.model.MentorExReview
import com.veltadex.mentor.mentorv2.model.ProjectExperiences
import com.veltadex.mentor.mentorv2.model.Topic

fun convertV2Topic2V1Topic(topicList: List<Topic>?): List<com.veltadex.mentor.mentorv1.model.Topic>? {
    return topicList?.run {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the list's element type available at runtime.
        // Without it, Gson would not know to build v1 Topic objects for the elements. The same
        // pattern repeats in the list converters below.
        gson.fromJson<List<com.veltadex.mentor.mentorv1.model.Topic>>(
            gson.toJson(this),
            object : TypeToken<List<com.veltadex.mentor.mentorv1.model.Topic>>() {

            }.type
        )
    }
}

fun convertV2Job2V1Job(jobList: List<Job>?): List<com.veltadex.mentor.mentorv1.model.Job>? {
    return jobList?.run {
        val gson = Gson()
        gson.fromJson<List<com.veltadex.mentor.mentorv1.model.Job>>(
            gson.toJson(this),
            object : TypeToken<List<com.veltadex.mentor.mentorv1.model.Job>>() {

            }.type
        )
    }
}

fun convertV2Education2V1Education(educationList: List<Education>?): List<com.veltadex.mentor.mentorv1.model.Education>? {
    return educationList?.run {
        val gson = Gson()
        gson.fromJson<List<com.veltadex.mentor.mentorv1.model.Education>>(
            gson.toJson(this),
            object : TypeToken<List<com.veltadex.mentor.mentorv1.model.Education>>() {

            }.type
        )
    }
}

fun convertV2ProjectExperiences2V1ProjectExperiences(educationList: List<ProjectExperiences>?): List<com.veltadex.mentor.mentorv1.model.ProjectExperiences>? {
    return educationList?.run {
        val gson = Gson()
        gson.fromJson<List<com.veltadex.mentor.mentorv1.model.ProjectExperiences>>(
            gson.toJson(this),
            object : TypeToken<List<com.veltadex.mentor.mentorv1.model.ProjectExperiences>>() {

            }.type
        )
    }
}

fun convertV1MentorExReview2V2MentorExReview(mentorExReview: com.veltadex.mentor.mentorv1.model.MentorExReview?): MentorExReview? {
    return mentorExReview?.run {
        val gson = Gson()
        // A single object needs no TypeToken, since the class literal already carries its full
        // type.
        gson.fromJson<MentorExReview>(gson.toJson(this), MentorExReview::class.java)
    }
}
