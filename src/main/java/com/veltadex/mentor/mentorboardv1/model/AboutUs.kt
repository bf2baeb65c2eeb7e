/*
 * Holds the app_about text that Gson reads from JSON into aboutUs.
 */
package com.veltadex.mentor.mentorboardv1.model

import com.google.gson.annotations.SerializedName

class AboutUs(@SerializedName("app_about") val aboutUs: String)
