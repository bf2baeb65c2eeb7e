/*
 * Carries a captcha recognition result, tagged with pageId, to that page's subscribers.
 */
package com.veltadex.mentor.feature.login.model.event

class RecognizeCaptchaSuccessfullyEvent(val pageId: Int, val result: String?, val isUnbindingMobile: Boolean)
