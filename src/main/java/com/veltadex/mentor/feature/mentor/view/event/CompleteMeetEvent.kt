/*
 * Event carrying a meet id, which Gson maps to the JSON key meet_id.
 */
package com.veltadex.mentor.feature.mentor.view.event

import com.google.gson.annotations.SerializedName

class CompleteMeetEvent (@SerializedName("meet_id")
                         val meetId: String)
