/*
 * Shows a non-cancelable sign-in dialog for one application and starts the sign-in flow from its
 * single button. newInstance stores the page id and the application id in the arguments, initData
 * reads them back, and initView wires the button to postSignInImpl, which first fetches the
 * application detail. postSignIn and retrieveChatCaptain are internal entry points whose results
 * go to handler objects that hold this fragment. handleSeatUnavailable replaces this dialog with a
 * seat-unavailable dialog in the activity's fragment manager, and every request runs on an IO
 * thread under addSubscription and bindFragment.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.veltadex.mentor.R
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager as BoardNetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi as BoardApi
import com.veltadex.mentor.mentorboardv1.model.ChatCaptain
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.util.DensityUtil as ScreenUtils
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import rx.Observable
import rx.schedulers.Schedulers

class MaskedBallSignInDialogFragment : ZHBaseDialogFragment() {
    private var applicationId: String? = null
    private var sourcePageId: Int? = null

    private var textViewSignIn: TextView? = null

    private val gkOnClickListener: GKOnClickListener = object : GKOnClickListener() {
        override fun onClick(id: Int, v: View?) {
            when (id) {
                R.id.text_view_sign_in -> postSignInImpl()
            }
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_dialog_masked_ball_sign_in
    }

    override fun clearView() {
        super.clearView()
        // Releases the view reference when the base class clears its views.
        textViewSignIn = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Both fields stay null when the fragment has no arguments; a missing source page id key
        // reads back as 0 from Bundle.getInt, not as null.
        arguments?.let {
            applicationId = it.getString(ARG_APPLICATION_ID)
            sourcePageId = it.getInt(ARG_SOURCE_PAGE_ID)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        textViewSignIn = findViewById(R.id.text_view_sign_in)
        textViewSignIn?.setOnClickListener(gkOnClickListener)
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside touches cannot dismiss the dialog, so it is closed from code,
        // for example by the removal in showDialogImpl.
        isCancelable = false
        dialog?.window?.let { window ->
            val attributes = window.attributes
            // The width is 90 percent of the screen width, truncated: a 1080 px wide screen gives
            // 972 px, and the height follows the content.
            attributes.width = (ScreenUtils.getScreenWidth() * 0.9f).toInt()
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Assigning the attributes back is what makes the window apply the changed width and
            // height.
            window.attributes = attributes
        }
    }

    private fun removeSpecialDialogIfNeeded(tag: String?) {
        // Does nothing if the fragment is detached or no fragment carries this tag; the removal is
        // committed as its own transaction.
        val dialogFragment = activity?.supportFragmentManager?.findFragmentByTag(tag)
        if (dialogFragment != null) {
            with(activity?.supportFragmentManager?.beginTransaction()) {
                this?.remove(dialogFragment)
                this?.commit()
            }
        }
    }

    private fun getApplicationDetailObserver(applicationId: String?): Observable<ApplicationDetail> {
        return ApiClient.getInstance().create(FlashTalkApi::class.java).getApplicationDetail(null, applicationId)
                .subscribeOn(Schedulers.io())
    }

    private fun getChatCaptainObservable(): Observable<ChatCaptain?> {
        return BoardNetManager.getInstance()
                .create(BoardApi::class.java)
                .getChatCaptain()
                .subscribeOn(Schedulers.io())
                .map { it.values?.getOrNull(0) }
    }

    internal fun postSignIn() {
        // Sends the sign-in request for the stored application id on an IO thread; the response is
        // mapped and then passed to success and error handlers that hold this fragment.
        val observable = ApiClient.getInstance().create(FlashTalkApi::class.java).postApplicationSignIn(null, applicationId)
                .subscribeOn(Schedulers.io())
        addSubscription(bindFragment(observable)
                .map(SignInResultMapper(this))
                .subscribe(SignInSuccessAction(this), SignInErrorAction(this, context)))
    }

    private fun postSignInImpl() {
        val applicationId = this.applicationId
        // A null or empty id makes the click do nothing; otherwise the application detail is
        // fetched and handed to ApplicationDetailSuccessAction.
        if (applicationId != null && !applicationId.isEmpty()) {
            val applicationDetailObserver = getApplicationDetailObserver(applicationId)
            addSubscription(bindFragment(applicationDetailObserver)
                    .subscribe(ApplicationDetailSuccessAction(this), ErrorHandler(context)))
        }
    }

    /**
     * The parameter named context shadows the fragment's context, so the error handler calls
     * getContext() explicitly; the string is only forwarded to ChatCaptainSuccessAction.
     */
    internal fun retrieveChatCaptain(context: String? = null) {
        addSubscription(bindFragment(getChatCaptainObservable())
                .subscribe(ChatCaptainSuccessAction(this, context), ErrorHandler(getContext())))
    }

    private fun showDialogImpl(dialogFragment: DialogFragment, tag: String) {
        val className = MaskedBallSignInDialogFragment::class.java.simpleName
        // Removes any fragment tagged with this class's simple name, which is this dialog when it
        // was shown under that tag, before the new dialog is added under its own tag.
        removeSpecialDialogIfNeeded(className)

        with(activity?.supportFragmentManager?.beginTransaction()) {
            this?.add(dialogFragment, tag)
            this?.commit()
        }
    }

    internal fun handleSeatUnavailable(captain: ChatCaptain?) {
        // The seat-unavailable dialog is tagged with its own class name and receives the source
        // page id and the captain, which may be null.
        val maskedBallSeatUnavailableDialog = MaskedBallSeatUnavailableDialog.create(sourcePageId, captain)
        showDialogImpl(maskedBallSeatUnavailableDialog, maskedBallSeatUnavailableDialog::class.java.simpleName)
    }

    companion object {
        private const val ARG_APPLICATION_ID = "application-id"
        private const val ARG_SOURCE_PAGE_ID = "source-page-id"

        fun newInstance(sourcePageId: Int, applicationId: String): MaskedBallSignInDialogFragment {
            return MaskedBallSignInDialogFragment().apply {
                // The 4 is only an initial capacity hint for the bundle.
                arguments = Bundle(4).apply {
                    setDialogStyle(this, 0, 0.9f)
                    putInt(ARG_SOURCE_PAGE_ID, sourcePageId)
                    putString(ARG_APPLICATION_ID, applicationId)
                }
            }
        }
    }
}
