package com.veltadex.mentor.feature.common.model.event

/**
 * Posted once a login has stored the token and the account; from is where the login was asked for.
 */
class LoginSuccessfullyEvent(val from: String? = null)
