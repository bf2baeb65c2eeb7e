/*
 * Gson type token that captures List<PrestigeTags> for deserialising the tag JSON.
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.mentorv1.model.PrestigeTags

class PrestigeTagListTypeToken : TypeToken<List<PrestigeTags>>()
