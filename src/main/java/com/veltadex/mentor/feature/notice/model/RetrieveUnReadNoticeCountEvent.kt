/*
 * Payload-free marker event that NoticeSummaryListFragment posts on GKEventBus when destroyed.
 */
package com.veltadex.mentor.feature.notice.model

class RetrieveUnReadNoticeCountEvent
