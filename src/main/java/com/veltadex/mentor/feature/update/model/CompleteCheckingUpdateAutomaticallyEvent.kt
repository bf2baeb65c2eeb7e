package com.veltadex.mentor.feature.update.model

/**
 * 完成自动检查更新事件
 */
class CompleteCheckingUpdateAutomaticallyEvent
