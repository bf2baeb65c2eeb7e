package com.veltadex.mentor.feature.meet.model.event

/**
 * meetId is non-null; the question content is not part of the event.
 */
class StudentQuestionSubmittedEvent (val meetId: String)
