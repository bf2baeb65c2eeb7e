package com.veltadex.mentor.app.page.event.model

/**
 * Asks the page with this id to offer the feedback questionnaire; source names the button.
 */
class FeedbackEvent(val pageId: Int, val source: String?)
