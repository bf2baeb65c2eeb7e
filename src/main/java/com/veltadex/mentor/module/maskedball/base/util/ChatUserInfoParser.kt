package com.veltadex.mentor.module.maskedball.base.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

/**
 * The applicant's card inside an application: company and name.
 */
class ChatUserInfo(
    @SerializedName("company")
    val company: String?,
    @SerializedName("name")
    val name: String?
)

/**
 * Reads the applicant's card from its JSON text; null when the text is not a card.
 */
object ChatUserInfoParser {

    private val gson = Gson()

    @JvmStatic
    fun parse(json: String?): ChatUserInfo? {
        return try {
            gson.fromJson(json, ChatUserInfo::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
