/*
 * Shows the chat role assigned for one application id, as an avatar and a nickname, and lets the
 * user reroll it or confirm it through FlashTalkApi. initData reads the id and builds the avatar
 * display options, and initView wires the two buttons. onResume schedules the first load and
 * repeats that on each resume until a load succeeds. The load, reroll and confirm requests share
 * the isRetrieving flag, so a new request is refused while another is in flight. Every result goes
 * through updateView, and reroll and confirm do nothing until a load has succeeded.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.feature.maskedball.view.helper.AvatarOptionsProvider
import com.veltadex.mentor.module.flashtalk.chat.helper.ChatInfoFormatter
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationInfo
import com.veltadex.mentor.mentorflashtalkv2.model.AvatarChangeRequest
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ConfirmChatRoleFragment : BaseChatFragment() {
    /**
     * Built once in initData and reused for every avatar load.
     */
    private var displayImageOptions: DisplayImageOptions? = null

    private var applicationId: String? = null

    private var roleAvatarImageView: ImageView? = null
    private var roleNameTextView: TextView? = null

    private var randomButton: TextView? = null

    /**
     * Set by a successful load or confirm. While it is false, onResume reloads and both buttons
     * are ignored.
     */
    private var isRetrieveDataSuccessful: Boolean = false

    /**
     * True from the start of a load, reroll or confirm until that request terminates. Both button
     * handlers check it before sending anything.
     */
    private var isRetrieving: Boolean = false

    override fun getViewLayoutId() = R.layout.fragment_confirm_chat_role

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Half of the large margin dimension: a 16px margin gives 8px of padding for the avatar
        // options.
        val padding = resources.getDimensionPixelOffset(R.dimen.margin_rect_large) / 2
        val loadingBitmap = ContextCompat.getDrawable(context!!, R.drawable.shape_circle_solid_gray_default)
        displayImageOptions = AvatarOptionsProvider.create(padding, loadingBitmap)

        // Null when the fragment was created without newInstance. It is then passed to the API
        // unchanged.
        applicationId = arguments?.getString(PARAM_APPLICATION_ID)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setMessageView()
        roleAvatarImageView = findViewById(R.id.image_view_role_avatar)
        roleNameTextView = findViewById(R.id.text_view_role_name)

        randomButton = findViewById(R.id.text_view_random)
        randomButton?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                performRandom()
            }
        })
        findViewById<TextView>(R.id.tv_btn_confirm)
                .setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View?) {
                        performConfirm()
                    }
                })

        setTitle(getString(R.string.activity_title))
    }

    override fun onResume() {
        super.onResume()
        // After a failed load this check stays true, so coming back to the screen retries after a
        // 300 ms timer.
        if (!isRetrieveDataSuccessful) {
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe({ retrieveData() }, DefaultErrorAction()))
        }
    }

    private fun setMessageView() {
        val messageTextView = findViewById<TextView>(R.id.tv_description)
        messageTextView.text = HtmlCompat.fromHtml(ChatInfoFormatter.unitePrompt(context!!),
                HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    internal fun retrieveData() {
        // Also drops the call while a reroll or confirm is still running, because all three share
        // this flag.
        if (isRetrieving) {
            return
        }

        isRetrieving = true
        // The success flag is set before updateView runs. isRetrieving is cleared after success
        // and after error alike.
        addSubscription(bindFragment(retrieveInfoObservable())
                .doOnNext { isRetrieveDataSuccessful = true }
                .doOnError { isRetrieveDataSuccessful = false }
                .doAfterTerminate { isRetrieving = false }
                .subscribe({ result -> updateView(result) }, ErrorHandler(this))
        )
    }

    private fun retrieveInfoObservable(): Observable<ApplicationInfo> =
            Mentorflashtalkv2NetManager.getInstance().create(FlashTalkApi::class.java)
                    .getApplicationInfo(null, applicationId)
                    .subscribeOn(Schedulers.io())

    internal fun updateView(result: ApplicationInfo) {
        loadAvatar(result.getAvatar())
        setNickname(result.getNickname())
        updateRandomButtonState(result.getAllowChangeRole())
    }

    private fun loadAvatar(imageUrl: String?) {
        ImageLoader.getInstance().displayImage(imageUrl, roleAvatarImageView, displayImageOptions)
    }

    private fun setNickname(nickname: String?) {
        roleNameTextView?.text = nickname
    }

    private fun updateRandomButtonState(isAllowChangeChatRole: Boolean?) {
        // A null from the server counts as not allowed and disables the random button.
        randomButton?.isEnabled = isAllowChangeChatRole ?: false
    }

    private fun performRandom() {
        // Runs only after a successful load and only when no request is in flight.
        if (!isRetrieveDataSuccessful || isRetrieving) {
            return
        }

        isRetrieving = true
        // Unlike confirm, a reroll does not touch the success flag.
        addSubscription(bindFragment(changeAvatarObservable(true))
                .doAfterTerminate { isRetrieving = false }
                .subscribe({ result -> updateView(result) }, ErrorHandler(this)))
    }

    private fun performConfirm() {
        if (!isRetrieveDataSuccessful || isRetrieving) {
            return
        }

        isRetrieving = true
        // A successful confirm sets the success flag again before the view is updated.
        addSubscription(bindFragment(changeAvatarObservable(false))
                .doAfterTerminate { isRetrieving = false }
                .subscribe({ result ->
                    isRetrieveDataSuccessful = true
                    updateView(result)
                }, ErrorHandler(this)))
    }

    private fun changeAvatarObservable(useAvatar: Boolean): Observable<ApplicationInfo> {
        val request = AvatarChangeRequest()
        // performRandom passes true and performConfirm passes false, so both buttons use the same
        // endpoint.
        request.setRandom(useAvatar)
        return Mentorflashtalkv2NetManager.getInstance().create(FlashTalkApi::class.java)
                .changeAvatar(null, applicationId, request)
                .subscribeOn(Schedulers.io())
    }

    companion object {
        private const val PARAM_APPLICATION_ID = "param_application_id"

        /**
         * Stores the id under the key that initData reads back.
         */
        fun newInstance(applicationId: String): ConfirmChatRoleFragment {
            val instance = ConfirmChatRoleFragment()
            val args = Bundle()
            args.putString(PARAM_APPLICATION_ID, applicationId)
            instance.arguments = args
            return instance
        }
    }
}
