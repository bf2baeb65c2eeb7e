/*
 * Holds a nullable meet id, which Gson maps to the JSON key meet_id.
 */
package com.veltadex.mentor.feature.meet.model.event

import com.google.gson.annotations.SerializedName

class MeetCommentSubmittedEvent (@SerializedName("meet_id") val meetId: String?)
