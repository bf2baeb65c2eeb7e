/*
 * Offers a prompt asking the user to enable WeChat message push and reports the resulting WeChat
 * authorization to the server. As a lifecycle observer, it keeps a weak reference to the owning
 * FDFragment on ON_CREATE and subscribes to auth-back events that match the fragment's page id and
 * a fixed scene. Callers use the show method, which does nothing if the account is already linked
 * or a stored flag says the dialog was shown. Confirming the dialog starts WeChat authorization
 * with the same page id and scene, so the returning event passes the filter and is posted on an IO
 * thread. clearData drops the fragment reference, after which no dialog is shown and no result is
 * posted.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.event.WeChatSubscribeMsgAuthBackEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseConfirmDialog
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.CreateAppSubscribe
import com.veltadex.mentor.mentorv1.model.Success

import java.lang.ref.WeakReference

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 开启微信订阅消息确认对话框帮助类
 */
class EnableWeChatSubscribeMsgDialogHelper : LifecycleObserver {

    /**
     * Weak so the helper does not keep the fragment alive; it is null before ON_CREATE and after
     * clearData.
     */
    private var fdFragmentWeakReference: WeakReference<FDFragment>? = null

    /**
     * Set before a dialog opens and cleared when its stream terminates, so repeated calls do not
     * stack dialogs.
     */
    private var isDialogShowing = false

    companion object {
        /**
         * Used both when starting authorization and when filtering returning events, which ties
         * the event back to this helper.
         */
        private const val WECHAT_SUBSCRIBE_MSG_AUTH_SCENE = 123
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(lifecycleOwner: LifecycleOwner) {
        // An owner that is not an FDFragment yields a reference to null, so initSubscription and
        // every later fragment lookup skip their work.
        this.fdFragmentWeakReference = WeakReference(lifecycleOwner as? FDFragment)
        initSubscription()
    }

    private fun initSubscription() {
        getFdFragment()?.let { fdFragment ->
            fdFragment.addSubscription(
                fdFragment
                    .bindFragment(
                        GKEventBus.createObservable(
                            WeChatSubscribeMsgAuthBackEvent::class.java
                        )
                    )
                    .filter {
                        // Drops events meant for other pages or other scenes.
                        it.targetPageId == fdFragment.pageId && it.scene == WECHAT_SUBSCRIBE_MSG_AUTH_SCENE
                    }
                    .doOnNext(
                        Action1 {
                            // Runs for every matching event before the stateCode check, so an
                            // error message is shown even when nothing is posted.
                            it?.errorMessage?.let { errorMessage ->
                                ToastHelper.showShortToast(errorMessage)
                            }
                        }
                    )
                    .subscribe(
                        Action1 {
                            // Only events with stateCode 24928 are forwarded for posting.
                            if (it.stateCode == 24928) {
                                handleWeChatSubscribeMsgAuthResult(it)
                            }
                        }, IgnoreThrowableAction1()
                    )
            )
        }
    }

    /**
     * 显示开启开启微信订阅消息确认对话框将会在需要时候
     * @param isSubscribedWeChatOfficialAccounts 是否已经关联了公众号
     * @return Boolean 对话框需要显示（或正在显示）时返回true，否则返回false
     */
    fun showEnableWeChatSubscribeMsgDialogIfNeededAndReturnHasRealShown(isSubscribedWeChatOfficialAccounts: Boolean?): Boolean {
        // A null argument is treated like "not linked" and goes to the else branch.
        when (isSubscribedWeChatOfficialAccounts) {
            true -> {
                return false
            }
            else -> {
                // Once the stored flag is true, the method returns false for good.
                if (readHasShownEnableWeChatSubscribeMsgDialogFromSp()) return false
                if (!this.isDialogShowing) {
                    this.isDialogShowing = true
                    showEnableWeChatSubscribeMsgDialog()
                }
                // Also returns true when a dialog is already open, without opening a second one.
                return true
            }
        }
    }

    private fun showEnableWeChatSubscribeMsgDialog() {
        val fdFragment = getFdFragment()
        if (fdFragment != null) {
            ZHBaseConfirmDialog.Builder()
                .apply {
                    cancelable = false
                    dialogStyle = 0
                    dialogWidthPercent = 0.9f
                    mainTitle = "启用微信消息推送"
                    title =
                        "回复消息、订单进展、资料审核等重要消息用微信通知我，还有不定时在行福利"
                    positive = "立即启用"
                    negative = "暂不开启"
                }
                .build()
                .showObservable()
                .let { zhBaseConfirmDialog ->
                    fdFragment.addSubscription(
                        fdFragment
                            .bindFragment(zhBaseConfirmDialog)
                            .doOnCompleted {
                                // The flag is written only when the confirm stream completes, so a
                                // stream ending in an error leaves it unset and the dialog can be
                                // offered again.
                                writeHasShownEnableWeChatSubscribeMsgDialog2Sp()
                            }
                            .doAfterTerminate {
                                // doAfterTerminate runs after completion or error, so the guard is
                                // released in both cases.
                                this.isDialogShowing = false
                            }
                            .subscribe({ confirm ->
                                if (confirm == true) {
                                    // Auth starts only on an explicit true; false or null does
                                    // nothing beyond marking the dialog as shown.
                                    WeixinHelper
                                        .getInstance()
                                        .subscribeMsgAuth(
                                            fdFragment.pageId,
                                            WECHAT_SUBSCRIBE_MSG_AUTH_SCENE
                                        )
                                }
                            }, IgnoreThrowableAction1())
                    )
                }
        } else {
            // No fragment means no dialog will appear, so the guard set by the caller is undone
            // here.
            this.isDialogShowing = false
        }
    }

    private fun readHasShownEnableWeChatSubscribeMsgDialogFromSp(): Boolean {
        return SharedPreferencesHelper.getBoolean(
            "has_shown_enable_wechat_subscribe_msg_dialog",
            false
        )
    }

    /**
     * The single caller uses the default true.
     */
    private fun writeHasShownEnableWeChatSubscribeMsgDialog2Sp(hasShown: Boolean = true) {
        SharedPreferencesHelper.putBoolean(
            "has_shown_enable_wechat_subscribe_msg_dialog",
            hasShown
        )
    }

    private fun handleWeChatSubscribeMsgAuthResult(event: WeChatSubscribeMsgAuthBackEvent) {
        // Posting needs openId, templateId and scene; if any is blank or null, the event is
        // dropped.
        getFdFragment()?.let { fdFragment ->
            if (event.openId.isNullOrBlank() || event.templateId.isNullOrBlank() || event.scene == null) return
            // orEmpty and the 0 fallback only satisfy nullability, because the check above already
            // guarantees real values.
            createPostSubscribeMsgAuthResultObservable(
                event.openId.orEmpty(),
                event.templateId.orEmpty(),
                event.scene ?: 0
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // 不关心客户端提交订阅通知授权返回信息
                    },
                    SimpleGKErrorHandler(
                        fdFragment as GKFragment
                    )
                )
        }
    }

    private fun createPostSubscribeMsgAuthResultObservable(
        openId: String,
        templateId: String,
        scene: Int
    ): Observable<Success> {
        val api = Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
        val subscribe = CreateAppSubscribe()
        subscribe.openid = openId
        subscribe.templateId = templateId
        subscribe.scene = scene

        // The network call runs on the IO scheduler, and the caller moves results back to the main
        // thread.
        return api.postAppSubscribe(
            null,
            subscribe
        ).subscribeOn(Schedulers.io())
    }

    private fun getFdFragment(): FDFragment? {
        return this.fdFragmentWeakReference?.get()
    }

    /**
     * After this, getFdFragment returns null and later calls become no-ops.
     */
    fun clearData() {
        this.fdFragmentWeakReference?.clear()
        this.fdFragmentWeakReference = null
    }
}
