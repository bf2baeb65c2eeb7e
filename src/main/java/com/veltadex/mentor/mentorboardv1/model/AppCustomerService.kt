/*
 * Gson target for four optional easemob_ fields; each one stays null when its JSON key is missing.
 */
package com.veltadex.mentor.mentorboardv1.model

import com.google.gson.annotations.SerializedName

class AppCustomerService {

    @SerializedName("easemob_email")
    var easemobEmail: String? = null

    @SerializedName("easemob_id")
    var easemobId: String? = null

    @SerializedName("easemob_image")
    var easemobImage: String? = null

    @SerializedName("easemob_title")
    var easemobTitle: String? = null
}
