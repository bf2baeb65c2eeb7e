/*
 * Maps a sign-in reply to true only when its ok flag is true; a null reply or a null flag gives
 * false.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import com.veltadex.mentor.mentorflashtalkv2.model.SignInResult
import rx.functions.Func1

/**
 * Whether the sign-in got a seat.
 */
internal class SignInResultMapper(@Suppress("unused") private val fragment: MaskedBallSignInDialogFragment) : Func1<SignInResult?, Boolean> {

    override fun call(result: SignInResult?): Boolean {
        return result?.ok == true
    }
}
