/*
 * An event carrying an optional source label and a privacy-policy flag.
 */
package com.veltadex.mentor.feature.common.model.event

class LoginEvent @JvmOverloads constructor(val from: String? = null, val showPrivacyPolicy: Boolean = true)
