package com.veltadex.mentor.feature.browser.model.event

/**
 * Tells the page of browser [targetPageId] to reload its data (window.postNativeMessage('reload')).
 */
class WindowPostNativeReloadMessageEvent(targetPageId: Int) : WindowPostNativeMessageEvent(targetPageId, "reload")
