/*
 * Exposes methods that JavaScript in the browser page calls to drive the native browser screen.
 * Each execCommand overload hands its name and up to five string arguments to execLocalCommand.
 * That method moves onto the WebView's thread with post, checks the currently shown page with
 * isTrustedPage, and only then dispatches. handleCommand maps known command names to opening
 * fragments, posting event-bus events or calling the host fragment, and forwards any other name to
 * the fragment's own handleCommand. The fragment is held weakly, so every path tolerates it having
 * been collected.
 */
package com.veltadex.mentor.feature.browser.controller

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment
import com.veltadex.mentor.feature.balance.model.WithdrawSuccessfullyEvent
import com.veltadex.mentor.feature.balance.view.fragment.OldWithdrawFragment
import com.veltadex.mentor.feature.browser.controller.helper.RemindBindingWeixinHelper
import com.veltadex.mentor.feature.browser.model.event.WindowPostNativeMessageEvent
import com.veltadex.mentor.feature.browser.model.util.getStringOrNull
import com.veltadex.mentor.feature.browser.model.util.newJSONObject
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment
import com.veltadex.mentor.feature.common.model.event.LoginEvent
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.mentor.view.fragment.TopicDetailFragment
import java.lang.ref.WeakReference

class BrowserJavascriptInterface(targetBrowserFragment: NewBrowserFragment) {

    companion object {
        private const val COMMAND_GO_TO_ALBUM = "go_to_album"
        private const val KEY_ALBUM_ID = "album_id"
        private const val COMMAND_GO_TO_TOPIC = "go_to_topic"
        private const val KEY_TOPIC_ID = "topic_id"
        private const val COMMAND_EVENT_DISPATCH = "event_dispatch"
        private const val COMMAND_GO_TO_MENTOR = "go_to_mentor"
        private const val KEY_MENTOR_ID = "mentor_id"
        private const val COMMAND_BACK = "back"
        private const val COMMAND_LOGIN = "login"
        private const val COMMAND_GO_TO_URL = "go_to_url"
        private const val KEY_URL = "url"
        private const val COMMAND_NEW_WINDOW = "new_window"
        private const val KEY_TITLE = "title"
        private const val COMMAND_ONLINE_SERVICE = "online_service"

        private const val COMMAND_REMIND_BIND_WEIXIN = "remind_bind_weixin"
        private const val COMMAND_WITHDRAW_SUCCESSFULLY = "withdraw_successfully"
        private const val COMMAND_BACK_HOME = "back_home"
        private const val COMMAND_OLD_WITHDRAW = "old_withdraw"
    }

    /**
     * Held weakly so this bridge object, reachable from page JavaScript, does not keep the
     * fragment alive; the getters below all return null once it is gone, and callers skip their
     * work in that case.
     */
    private val browserFragmentWeakReference = WeakReference(targetBrowserFragment)

    private val browserFragment: NewBrowserFragment?
        get() = browserFragmentWeakReference.get()

    private val titleTextView: TextView?
        get() = browserFragment?.titleTextView

    private val actionTextView: TextView?
        get() = browserFragment?.textViewAction

    private val webView: WebView?
        get() = browserFragment?.webView

    @JavascriptInterface
    fun setBrowserTitle(title: String?) {
        // Bridge methods are invoked off the UI thread, so the title change is posted through the
        // title view; if that view or the fragment is gone, nothing happens.
        titleTextView?.post { browserFragment?.setTitle(title) }
    }

    /**
     * JavaScript selects an overload by argument count; all of them end in execLocalCommand, and
     * this one passes a single null argument.
     */
    @JavascriptInterface
    fun execCommand(commandName: String?) {
        execLocalCommand(commandName, null)
    }

    @JavascriptInterface
    fun execCommand(commandName: String?, arg1: String?) {
        execLocalCommand(commandName, arg1)
    }

    @JavascriptInterface
    fun execCommand(commandName: String?, arg1: String?, arg2: String?) {
        execLocalCommand(commandName, arg1, arg2)
    }

    @JavascriptInterface
    fun execCommand(commandName: String?, arg1: String?, arg2: String?, arg3: String?) {
        execLocalCommand(commandName, arg1, arg2, arg3)
    }

    @JavascriptInterface
    fun execCommand(commandName: String?, arg1: String?, arg2: String?, arg3: String?, arg4: String?) {
        execLocalCommand(commandName, arg1, arg2, arg3, arg4)
    }

    @JavascriptInterface
    fun execCommand(commandName: String?, arg1: String?, arg2: String?, arg3: String?, arg4: String?, arg5: String?) {
        execLocalCommand(commandName, arg1, arg2, arg3, arg4, arg5)
    }

    private fun execLocalCommand(commandName: String?, vararg args: String?) {
        // The page check runs inside post so that webView.url is read on the WebView's own thread;
        // commands arriving while another page is shown are dropped without any reply.
        webView?.post { if (isTrustedPage()) handleCommand(commandName, *args) }
    }

    /** True when the page now shown is from Zaih or has the same host as the page first opened. */
    private fun isTrustedPage(): Boolean {
        // No current URL, or a current host that is null or empty, makes the check fail.
        val current = webView?.url ?: return false
        if (NewBrowserFragment.isFromZaih(current)) return true
        val host = Uri.parse(current).host
        // A missing start URL in the fragment arguments returns false; otherwise only pages whose
        // host equals the start URL's host pass.
        return !host.isNullOrEmpty() && host == Uri.parse(browserFragment?.arguments?.getString(NewBrowserFragment.ARG_URL) ?: return false).host
    }

    private fun handleCommand(commandName: String?, vararg args: String?) {
        when (commandName) {
            // The first argument is parsed as a JSON object; if it does not parse or lacks the
            // key, the chain yields null and no screen opens.
            COMMAND_GO_TO_ALBUM -> newJSONObject(args.firstOrNull())
                    ?.getStringOrNull(KEY_ALBUM_ID)
                    ?.let { MentorAlbumFragment.newInstance(it).show() }
            // The topic id is read as an int rather than a string, unlike the album and mentor
            // ids.
            COMMAND_GO_TO_TOPIC -> newJSONObject(args.firstOrNull())
                    ?.getInt(KEY_TOPIC_ID)
                    ?.let { TopicDetailFragment.newInstance(it).show() }
            COMMAND_EVENT_DISPATCH -> {
                // The raw first argument is forwarded unparsed inside an "event_subscribe" message
                // with id 0.
                GKEventBus.post(WindowPostNativeMessageEvent(0, "event_subscribe", args.firstOrNull()))
            }
            COMMAND_GO_TO_MENTOR -> newJSONObject(args.firstOrNull())
                    ?.getStringOrNull(KEY_MENTOR_ID)
                    ?.let { MentorInfoFragment.newInstance(mentorId = it).show() }
            COMMAND_BACK -> browserFragment?.back()
            COMMAND_LOGIN -> GKEventBus.post(LoginEvent("BrowserFragment"))
            COMMAND_GO_TO_URL -> newJSONObject(args.firstOrNull())
                    ?.getStringOrNull(KEY_URL)
                    ?.let { NewBrowserFragment.newInstance(url = it, title = "", enableShare = true).show() }
            // Unlike go_to_url, a window is opened even when url or title is absent, and the nulls
            // are passed on to newInstance.
            COMMAND_NEW_WINDOW -> newJSONObject(args.firstOrNull()).let {
                val url = it.getStringOrNull(KEY_URL)
                val title = it.getStringOrNull(KEY_TITLE)
                NewBrowserFragment.newInstance(url, title, enableShare = true).show()
            }
            COMMAND_ONLINE_SERVICE -> GKEventBus.post(ContactCustomerServiceEvent())
            // A new helper is created for each command and is handed the fragment even if it has
            // already been collected.
            COMMAND_REMIND_BIND_WEIXIN -> RemindBindingWeixinHelper(browserFragment).remindBindingWeixin()
            COMMAND_WITHDRAW_SUCCESSFULLY -> GKEventBus.post(WithdrawSuccessfullyEvent())
            COMMAND_BACK_HOME -> browserFragment?.backHome()
            // -1 is sent as the source page id when the fragment is no longer available.
            COMMAND_OLD_WITHDRAW -> OldWithdrawFragment.newInstance(sourcePageId = browserFragment?.pageId ?: -1).show()
            else -> browserFragment?.handleCommand(commandName, *args)
        }
    }
}
