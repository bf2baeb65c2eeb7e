/*
 * Declares an empty class with no state or members.
 */
package com.veltadex.mentor.feature.me.model

class ShowMentorReviewStatusHelperEvent
