/*
 * Handles the account reply of the token step. The login helper is held weakly: once it is
 * collected, nothing runs, not even the flag reset.
 */
package com.veltadex.mentor.feature.maskedball.view.helper

import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.mentorauthv1.model.JWTDetail
import com.veltadex.mentor.mentorv1.model.AccountDetail
import com.veltadex.mentor.model.Token
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The account arrived: token and account are saved, the login ends and is announced.
 */
internal class TokenLoginResultAction(helper: WeChatLoginHelper, @Suppress("unused") private val headers: Map<String, String>,
                                      private val token: Token?) : Action1<AccountDetail> {

    private val helperReference = WeakReference(helper)

    override fun call(account: AccountDetail?) {
        val helper = helperReference.get() ?: return
        // The flag is cleared before the null check, so a missing token or account still lets a
        // new login start, but then nothing is saved or announced.
        WeChatLoginHelper.setLoginInProgress(helper, false)
        if (token == null || account == null) return
        // The token detail pairs the access token with the account's uid. It is written before the
        // account, and both are written before the event, so listeners of the event find them
        // stored.
        AccountHelper.getInstance().writeTokenDetail(JWTDetail().apply {
            accessToken = token.token
            uid = account.uid
        })
        AccountHelper.getInstance().writeAccountDetail(account)
        GKEventBus.post(LoginSuccessfullyEvent())
    }
}
