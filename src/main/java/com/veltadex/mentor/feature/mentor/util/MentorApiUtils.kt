/*
 * Builds RxJava Observables for mentor actions: starring and unstarring a mentor, liking and
 * unliking a comment, ignoring a mentor, and reading or editing the user's own card. Each function
 * takes a net manager singleton, creates the API proxy, and calls one endpoint with null as its
 * first argument. Each sets subscribeOn(Schedulers.io()), so the subscription work runs on the IO
 * scheduler. Only the two star calls add a header, built by getCustomHeaders from the caller's
 * page source.
 */
package com.veltadex.mentor.feature.mentor.util

import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.LIKINGApi
import com.veltadex.mentor.mentormeetv1.model.CreateLiking
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.MeetCard
import com.veltadex.mentor.mentorv1.model.MentorIgnore
import com.veltadex.mentor.mentorv2.model.None
import com.veltadex.mentor.mentorv1.model.Success
import com.veltadex.mentor.mentorv1.model.UpdateMeetCard

import rx.Observable
import rx.schedulers.Schedulers

object MentorApiUtils {
    /**
     * This is the header key under which getCustomHeaders stores the caller's page source.
     */
    private const val SA_MENTOR_PAGE_FROM = "sa-from"

    /**
     * 用户收藏行家
     */
    fun getPostStarMentorObservable(saMentorPageFrom: String?, mentorId: String): Observable<Success> {
        // getCustomHeaders returns null when saMentorPageFrom is null or empty.
        return Mentorv1NetManager.getInstance()
                .headers(getCustomHeaders(saMentorPageFrom))
                .create(MENTORApi::class.java)
                .postMentorsStars(null, mentorId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * 用户取消收藏行家
     */
    fun getDeleteStarMentorObservable(saMentorPageFrom: String?, mentorId: String): Observable<None> {
        return Mentorv1NetManager.getInstance()
                .headers(getCustomHeaders(saMentorPageFrom))
                .create(MENTORApi::class.java)
                .deleteMentorsStars(null, mentorId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * 用户给评论点赞
     */
    fun getPostCommentLikeObservable(commentId: Int): Observable<com.veltadex.mentor.mentormeetv1.model.Success> {
        // The request body names the comment by its id and marks the target type as "comment".
        val createLiking = CreateLiking()
        createLiking.targetId = commentId
        createLiking.targetType = "comment"
        return Mentormeetv1NetManager.getInstance().create(LIKINGApi::class.java)
                .postLiking(null, createLiking)
                .subscribeOn(Schedulers.io())
    }

    /**
     * 用户取消给评论点赞
     */
    fun getDeleteCommentLikeObservable(commentId: Int): Observable<com.veltadex.mentor.mentormeetv1.model.Success> {
        // The delete response is discarded. Each emitted item becomes a new Success with ok =
        // true, which matches the result type of getPostCommentLikeObservable. Errors still reach
        // subscribers, because map does not run on onError.
        return Mentormeetv1NetManager.getInstance().create(LIKINGApi::class.java)
                .deleteLiking(null, commentId)
                .map<com.veltadex.mentor.mentormeetv1.model.Success> { t ->
                    val success = com.veltadex.mentor.mentormeetv1.model.Success()
                    success.ok = true
                    success
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * 用户不看指定行家
     */
    fun getMentorIgnoreObservable(mentorId: String): Observable<Success> {
        // The request field takes a list, so the single mentor id is wrapped in a one-element
        // list.
        val mentorIgnore = MentorIgnore()
        val ignoreIds = ArrayList<String>()
        ignoreIds.add(mentorId)
        mentorIgnore.ignoreUids = ignoreIds
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .postMentorsIgnore(null, mentorIgnore)
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取行家卡片信息
     */
    fun getMentorCardObservable(): Observable<MeetCard> {
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .getSelfCard(null)
                .subscribeOn(Schedulers.io())
    }


    /**
     * 编辑行家卡片展示内容
     */
    fun putMentorCardObservable(meetCard: MeetCard): Observable<MeetCard> {
        // Only name, occupation, startYear and title are copied into the update; no other MeetCard
        // field is sent.
        val updateMeetCard = UpdateMeetCard().apply {
            name = meetCard.name
            occupation = meetCard.occupation
            startYear = meetCard.startYear
            title = meetCard.title
        }
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .putSelfCard(null, updateMeetCard)
                .subscribeOn(Schedulers.io())
    }

    /**
     * The source "home" gives {"sa-from": "home"}, while null or "" gives null and no map is
     * allocated.
     */
    fun getCustomHeaders(saMentorPageFrom: String?): HashMap<String, String>? {
        var headers: HashMap<String, String>? = null
        if (!saMentorPageFrom.isNullOrEmpty()) {
            headers = HashMap(1)
            // The !! cannot fail, because the isNullOrEmpty check above already excluded null.
            headers[SA_MENTOR_PAGE_FROM] = saMentorPageFrom!!
        }
        return headers
    }
}
