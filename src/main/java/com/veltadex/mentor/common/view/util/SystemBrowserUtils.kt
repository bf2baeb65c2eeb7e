package com.veltadex.mentor.common.view.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.helper.UrlHandleHelper

/**
 * 使用系统默认浏览器打开网页
 *
 * @param context
 * @param targetUrl 跳转路径
 */
fun openWebPageWithSystemBrowser(context: Context, targetUrl: String?) {
    // A null or empty url returns at once, with no intent built and no toast shown.
    if (targetUrl.isNullOrEmpty()) {
        return
    }

    val intent = Intent()
    intent.action = Intent.ACTION_VIEW

    // The url is completed by UrlHandleHelper before parsing, so the intent gets the url it
    // returns rather than the raw input.
    val completeUrl = UrlHandleHelper.genUrlWithScheme(targetUrl)
    val uri = Uri.parse(completeUrl)
    intent.data = uri

    // 避免出现可能无法启动的情况
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        ToastHelper.showShortToast("无法处理该链接")
    }
}
