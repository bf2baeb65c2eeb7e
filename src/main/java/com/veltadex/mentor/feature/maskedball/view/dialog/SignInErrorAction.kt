package com.veltadex.mentor.feature.maskedball.view.dialog

import android.content.Context
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler

/**
 * The sign-in failed: the error is shown with the dialog's context.
 */
internal class SignInErrorAction(@Suppress("unused") fragment: MaskedBallSignInDialogFragment, context: Context?)
    : SimpleGKErrorHandler(context)
