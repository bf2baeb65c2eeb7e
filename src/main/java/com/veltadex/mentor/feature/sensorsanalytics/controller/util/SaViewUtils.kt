/*
 * Lets any view bind a screen helper with receiver syntax; extraProperties defaults to null, and
 * the view, helper and properties are passed on unchanged.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

import android.view.View
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

/**
 * Kotlin form of [AppClickUtils.bindSaAppViewScreenHelper] for this view.
 */
fun View.bindSaAppViewScreenHelper(helper: SaAppViewScreenHelper?, extraProperties: Map<String, Any>? = null) {
    AppClickUtils.bindSaAppViewScreenHelper(this, helper, extraProperties)
}
