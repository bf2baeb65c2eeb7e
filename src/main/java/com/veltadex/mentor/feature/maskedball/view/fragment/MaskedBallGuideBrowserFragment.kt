/*
 * Shows the masked ball guide as a full-screen browser page with no toolbar. It passes every page
 * command to the base browser first, and on "try_me" it posts a TryMeEvent on the event bus and
 * then closes itself.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.maskedball.model.event.TryMeEvent

class MaskedBallGuideBrowserFragment : BrowserFragment() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        appFullscreen = true
    }

    override fun handleCommand(commandName: String, vararg args: String) {
        // The base class handles each command first, so this override only adds the "try_me" case.
        super.handleCommand(commandName, *args)
        if ("try_me" == commandName) {
            EventBus.post(TryMeEvent())
            back()
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_browser_no_bar
    }

    companion object {

        @JvmStatic
        fun newInstance(url: String) = create(url)

        /**
         * create the guide browser fragment for the given url
         *
         * @param url url
         */
        fun create(url: String): MaskedBallGuideBrowserFragment = MaskedBallGuideBrowserFragment().apply {
            // The bundle is sized for its one entry, the url under the "args_url" key.
            val bundle = Bundle(1)
            bundle.putString("args_url", url)
            arguments = bundle
        }
    }
}
