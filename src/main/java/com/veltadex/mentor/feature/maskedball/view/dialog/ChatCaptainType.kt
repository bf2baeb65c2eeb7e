package com.veltadex.mentor.feature.maskedball.view.dialog

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.mentorboardv1.model.ChatCaptain

/**
 * Gson type of the [ChatCaptain] the captain tip dialogs carry in their arguments.
 */
class ChatCaptainType : TypeToken<ChatCaptain>()
