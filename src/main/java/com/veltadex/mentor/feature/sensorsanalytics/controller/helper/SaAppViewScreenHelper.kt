/*
 * Collects the properties of one page-view event and assembles them at most once per instance.
 * Callers fill fields directly or through bindFrom, then call track(), whose arguments also pass
 * through the setters. Every setter drops null, so a field once set can be replaced but never
 * cleared. track() builds a map keyed by snake_case property names only while viewScene is set,
 * and then marks the instance as done. With noExtraParams, setting viewScene alone triggers that
 * call.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.helper

/**
 * 收集页面浏览事件的参数，每个实例只整理一次
 */

class SaAppViewScreenHelper(private val noExtraParams: Boolean = false) {

    companion object {
        const val EMPTY_VALUE = ""
    }

    /* >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
     * 以下变量不会在每次事件时主动重置
     * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */
    var scene: String? = null
        set(value) {
            // A null assignment is ignored, so a scene set once survives later nulls. Every
            // property below follows the same null-skipping rule.
            value?.let { field = it }
        }

    /**
     * 指的是页面
     */
    var viewScene: String? = null
        set(value) {
            // A non-null page name is stored. If the instance was built with noExtraParams,
            // track() then runs at once with no arguments. Its null arguments are dropped, so the
            // event carries only fields set before this point; set them before viewScene.
            value?.let {
                field = it
                if (noExtraParams) {
                    track()
                }
            }
        }
    /* >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
     * 以上变量不会在每次事件时主动重置
     * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */

    var startTime: String? = null
        set(value) {
            // startTime, roomId and pageStatus are never written by track(). They reach the event
            // only if set directly beforehand.
            value?.let { field = it }
        }

    var contentId: String? = null
        set(value) {
            value?.let { field = it }
        }

    var contentName: String? = null
        set(value) {
            value?.let { field = it }
        }

    var tutorId: String? = null
        set(value) {
            value?.let { field = it }
        }

    var tutorName: String? = null
        set(value) {
            value?.let { field = it }
        }

    var isMentor: Boolean? = null
        set(value) {
            value?.let { field = it }
        }

    var sharedType: String? = null
        set(value) {
            value?.let { field = it }
        }

    var payValue: Int? = null
        set(value) {
            value?.let { field = it }
        }

    var beAbove: Boolean? = null
        set(value) {
            value?.let { field = it }
        }

    var topicId: String? = null
        set(value) {
            value?.let { field = it }
        }

    var from: String? = null
        set(value) {
            value?.let { field = it }
        }

    var fromCategory: String? = null
        set(value) {
            value?.let { field = it }
        }

    var fromContent: String? = null
        set(value) {
            value?.let { field = it }
        }

    var fromOrder: String? = null
        set(value) {
            value?.let { field = it }
        }

    var fromTag: String? = null
        set(value) {
            value?.let { field = it }
        }

    var helpedCount: String? = null
        set(value) {
            value?.let { field = it }
        }

    var isActive: Boolean? = null
        set(value) {
            value?.let { field = it }
        }

    var rankScore: String? = null
        set(value) {
            value?.let { field = it }
        }

    var responsedRate: String? = null
        set(value) {
            value?.let { field = it }
        }

    var roomId: String? = null
        set(value) {
            value?.let { field = it }
        }

    var pageStatus: String? = null
        set(value) {
            value?.let { field = it }
        }

    /**
     * A null argument leaves its field unchanged. For example, bindFrom("home", null, null, null,
     * null) after an earlier full call replaces only from.
     */
    fun bindFrom(from: String?, fromCategory: String?,
                 fromContent: String?, fromOrder: String?,
                 fromTag: String?) {
        this.from = from
        this.fromCategory = fromCategory
        this.fromContent = fromContent
        this.fromOrder = fromOrder
        this.fromTag = fromTag
    }

    /**
     * Becomes true only after a property map has actually been built. It stays false while
     * viewScene is null, so a later track() can still succeed.
     */
    private var isHaveTrackedAppViewScreen = false

    @JvmOverloads
    fun track(newContentId: String? = null, newContentName: String? = null,
              newTutorId: String? = null, newTutorName: String? = null,
              newIsMentor: Boolean? = null, newSharedType: String? = null,
              newPayValue: Int? = null, newBeAbove: Boolean? = null,
              newTopicId: String? = null, newHelpedCount: String? = null,
              newIsActive: Boolean? = null, newRankScore: String? = null,
              newResponsedRate: String? = null) {
        // After the event has been assembled, later calls return before touching any field, so the
        // values passed to them are not stored.
        if (isHaveTrackedAppViewScreen) return

        /* --------------------------------------------------------------------------------------
         * 每次都会使用的参数赋值
         * -------------------------------------------------------------------------------------- */
        contentId = newContentId
        contentName = newContentName

        /* -------------------------------------------------------------------------------------- 
         * 整理事件需要封装的参数
         * -------------------------------------------------------------------------------------- */
        tutorId = newTutorId
        tutorName = newTutorName

        isMentor = newIsMentor
        sharedType = newSharedType

        payValue = newPayValue
        beAbove = newBeAbove

        topicId = newTopicId

        helpedCount = newHelpedCount
        isActive = newIsActive

        rankScore = newRankScore
        responsedRate = newResponsedRate

        /* -------------------------------------------------------------------------------------- 
         * 开始封装事件
         * -------------------------------------------------------------------------------------- */
        viewScene?.let { nnViewScene ->
            val properties = mapOf(
                    "scene" to scene,
                    "view_scene" to nnViewScene,
                    "content_id" to contentId,
                    "content_name" to contentName,
                    "tutor_id" to tutorId,
                    "tutor_name" to tutorName,
                    "is_mentor" to isMentor,
                    "shared_type" to sharedType,
                    "pay_value" to payValue,
                    "be_above" to beAbove,
                    "topic_id" to topicId,
                    "from" to from,
                    "from_category" to fromCategory,
                    "from_content" to fromContent,
                    "from_order" to fromOrder,
                    "from_tag" to fromTag,
                    "helped_count" to helpedCount,
                    "is_active" to isActive,
                    "rank_score" to rankScore,
                    "responsed_rate" to responsedRate,
                    "start_time" to startTime,
                    "room_id" to roomId,
                    "page_status" to pageStatus
            )
            // With viewScene null, a first call only updates fields and leaves this flag false.
            // Once viewScene = "x" is set, the next call builds the map and locks the instance.
            isHaveTrackedAppViewScreen = true
        }
    }
}
