package com.veltadex.mentor.feature.browser.model.event

import org.json.JSONObject

/**
 * Hands a message (and an optional string argument) to the page's window.postNativeMessage, in the
 * browser page [targetPageId] (0: every open browser page).
 */
open class WindowPostNativeMessageEvent(targetPageId: Int, message: String, data: String? = null) :
        EvaluateJavascriptEvent(targetPageId, buildScript(message, data)) {

    companion object {
        private fun buildScript(message: String, data: String?): String {
            val args = if (data == null) JSONObject.quote(message) else "${JSONObject.quote(message)}, ${JSONObject.quote(data)}"
            return "javascript:window.postNativeMessage($args)"
        }
    }
}
