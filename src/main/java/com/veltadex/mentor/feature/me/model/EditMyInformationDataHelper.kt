/*
 * Holds a mentor profile under edit and a flag recording whether it changed. updateBasicInfo and
 * the remove methods change the held mentor in place and set isEdit. The getUpdate methods copy
 * one list into a fresh UpdateMentor whose action is "draft", converting each item with
 * ModelUtil.convertTo into the v2 type. Every list access goes through !!, so mentor and that list
 * must be non-null first, including after clearData.
 */
package com.veltadex.mentor.feature.me.model

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataHelper
import com.veltadex.mentor.common.util.ModelUtil
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv2.model.CreateMentorEX
import com.veltadex.mentor.mentorv2.model.UpdateMentor

/**
 * @decs: 编辑我的信息人生经历
 */
class EditMyInformationDataHelper(

        //mentor 详细信息
        @SerializedName("mentor")
        var mentor: Mentor? = null
        ,
        //mentor 更新信息
        @SerializedName("update_mentor")
        var updateMentor: UpdateMentor? = UpdateMentor()
) : DataHelper {

    //是否更改数据
    @SerializedName("is_edit")
    var isEdit = false


    /**
     * Marks the data edited even when mentor is null, in which case nothing is copied.
     */
    fun updateBasicInfo(basicInfo: BasicInfo) {
        isEdit = true
        // Name, city and location are copied only for a mentor account; otherwise they keep their
        // old values.
        if (AccountHelper.getInstance().isMentor) {
            mentor?.apply {
                avatar = basicInfo.avatar
                name = basicInfo.name
                nickname = basicInfo.nickname
                title = basicInfo.title
                occupation = basicInfo.occupation
                city = basicInfo.city
                location = basicInfo.location
                tags = basicInfo.tag
            }
        } else {
            mentor?.apply {
                avatar = basicInfo.avatar
                nickname = basicInfo.nickname
                title = basicInfo.title
                occupation = basicInfo.occupation
                tags = basicInfo.tag

            }
        }
    }

    /**
     * Removes a topic only when both its id and its position match; if topicIndex is null or the
     * id there differs, the list is unchanged but isEdit is still true.
     */
    fun removeTopic(topicId: Int?, topicIndex: Int?) {
        isEdit = true
        var index = 0
        mentor?.topics!!.apply {
            for (topic in this) {
                // The loop stops right after removeAt, so at most one entry is removed and
                // iteration never continues over the changed list.
                if (topic.id == topicId && topicIndex != null && index == topicIndex) {
                    mentor?.topics?.removeAt(index)
                    break
                }
                index++
            }
        }
    }


    /**
     * Builds from the current topics, not from updateMentor, so earlier removals are reflected;
     * isEdit is left as is.
     */
    fun getUpdateTopics(): UpdateMentor {
        return UpdateMentor().apply {
            topics = mutableListOf()
            action = "draft"
            mentor?.topics!!.apply {
                for (topic in this) {
                    val t = ModelUtil.convertTo(topic, com.veltadex.mentor.mentorv2.model.Topic::class.java)
                    topics!!.add(t)
                }
            }
        }
    }

    fun getUpdateJobs(): UpdateMentor {
        return UpdateMentor().apply {
            jobs = mutableListOf()
            action = "draft"
            mentor?.jobs!!.apply {
                for (topic in this) {
                    val j = ModelUtil.convertTo(topic, com.veltadex.mentor.mentorv2.model.Job::class.java)
                    jobs!!.add(j)
                }
            }
        }
    }

    fun getUpdateEducations(): UpdateMentor {
        return UpdateMentor().apply {
            educations = mutableListOf()
            action = "draft"
            mentor?.educations!!.apply {
                for (item in this) {
                    val e = ModelUtil.convertTo(item, com.veltadex.mentor.mentorv2.model.Education::class.java)
                    educations!!.add(e)
                }
            }
        }
    }

    /**
     * Unlike the other getters, the list goes inside a new CreateMentorEX, and mentor.mentorEx
     * must also be non-null.
     */
    fun getUpdateProjects(): UpdateMentor {
        return UpdateMentor().apply {
            mentorEx = CreateMentorEX().apply {
                projectExperiences = mutableListOf()

            }
            action = "draft"
            mentor?.mentorEx?.projectExperiences!!.apply {
                for (item in this) {
                    val e = ModelUtil.convertTo(item, com.veltadex.mentor.mentorv2.model.ProjectExperiences::class.java)
                    mentorEx!!.projectExperiences.add(e)
                }
            }
        }
    }

    /**
     * Same matching as removeTopic: jobId 5 with careerIndex 2 removes the third job only if its
     * id is 5; otherwise nothing goes.
     */
    fun removeCareerItem(jobId: Int?, careerIndex: Int?) {
        isEdit = true
        var index = 0
        mentor?.jobs!!.apply {
            for (entry in this) {
                if (entry.id == jobId && careerIndex != null && index == careerIndex) {
                    mentor?.jobs?.removeAt(index)
                    break
                }
                index++
            }
        }
    }


    fun removeEducationItem(educationId: Int?, educationIndex: Int?) {
        isEdit = true
        var index = 0
        mentor?.educations!!.apply {
            for (entry in this) {
                if (entry.id == educationId && educationIndex != null && index == educationIndex) {
                    mentor?.educations?.removeAt(index)
                    break
                }
                index++
            }
        }
    }

    /**
     * Matches by position alone, with no id check; a null or out-of-range index removes nothing.
     */
    fun removeProject(prjectIndex: Int?) {
        isEdit = true
        var index = 0
        mentor?.mentorEx?.projectExperiences!!.apply {
            for (entry in this) {
                if (prjectIndex != null && index == prjectIndex) {
                    mentor?.mentorEx?.projectExperiences?.removeAt(index)
                    break
                }
                index++
            }
        }

    }


    /**
     * updateMentor becomes null here, not a fresh UpdateMentor as the constructor default gives.
     */
    override fun clearData() {
        isEdit = false
        mentor = null
        updateMentor = null
    }

}
