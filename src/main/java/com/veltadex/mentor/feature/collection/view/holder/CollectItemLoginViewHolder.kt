/*
 * Builds the login prompt row of the collection list. The login text view is handed to
 * AppClickUtils along with the screen helper and an element_content property. Tapping the view
 * posts a LoginEvent tagged with the collection-list source onto GKEventBus, and whichever
 * component subscribes to that event carries out the login.
 */
package com.veltadex.mentor.feature.collection.view.holder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.event.LoginEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

class CollectItemLoginViewHolder(
    itemView: View,
    saAppViewScreenHelper: SaAppViewScreenHelper
) : GKViewHolder(itemView) {

    private val textViewLogin: TextView? = itemView.findViewById(R.id.text_view_login)

    init {
        AppClickUtils.bindSaAppViewScreenHelper(textViewLogin,saAppViewScreenHelper, hashMapOf<String, Any>("element_content" to "登录"))
        // The listener is attached once, when the holder is constructed, so every later bind of a
        // recycled holder reuses it unchanged.
        textViewLogin?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // The source string passed here is the only way subscribers can tell that the
                // login request came from this row.
                GKEventBus.post(
                    LoginEvent(
                        "login_source_collectlist_fragment"
                    )
                )
            }
        })
    }

}
