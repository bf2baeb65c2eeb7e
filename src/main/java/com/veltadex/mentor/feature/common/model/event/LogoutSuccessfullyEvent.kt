package com.veltadex.mentor.feature.common.model.event

/**
 * Posted by AccountHelper.clearAccount once the account is forgotten.
 */
class LogoutSuccessfullyEvent
