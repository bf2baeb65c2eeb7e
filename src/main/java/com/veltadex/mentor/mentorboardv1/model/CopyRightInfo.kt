/*
 * Gson maps six about_ JSON texts onto these properties.
 */
package com.veltadex.mentor.mentorboardv1.model

import com.google.gson.annotations.SerializedName

/**
 * Gson can build this without calling the constructor, so a missing key may leave a non-null
 * property holding null.
 */
class CopyRightInfo(
    @SerializedName("about_offline_student")
    val aboutOfflineStudent: String,
    @SerializedName("about_offline_tutor")
    val aboutOfflineTutor: String,
    @SerializedName("about_voice_privacy")
    val aboutVoicePrivacy: String,
    @SerializedName("about_voice_tutor")
    val aboutVoiceTutor: String,
    @SerializedName("about_qa_student")
    val aboutQaStudent: String,
    @SerializedName("about_qa_tutor")
    val aboutQaTutor: String
)
