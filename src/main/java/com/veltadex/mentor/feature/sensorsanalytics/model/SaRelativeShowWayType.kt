/*
 * Pairs each relative-show way with its string value. MENTOR_INFO and TUTOR_RELATIVE share
 * tutor_relative, so the value alone cannot tell them apart.
 */
package com.veltadex.mentor.feature.sensorsanalytics.model

enum class SaRelativeShowWayType(val value: String) {
	TUTOR_RELATIVE("tutor_relative"), //大师关联大师
	TOPIC_RELATIVE_TOPIC("topic_relative_topic"), //话题关联话题
	MY_FOLLOW_RELATIVE("my_follow_relative"), //我关注的话题推荐相关话题
	MENTOR_INFO("tutor_relative"), //大师资料页相关大师
	SEARCH_RESULT_NULL("search_result_null") //搜索结果为空页对应搜索关键词相关大师以及话题
}
