/*
 * Plays one voice message at a time through a single ExoVideoPlayerHelper and keeps the playing
 * message's view holder animating. play starts playback, then moves the animation from the
 * previous holder to the new one. The end-of-playback callback, the error callback and release all
 * go through stopAnimation, which forgets the current URL and holder so that isPlaying reports
 * false afterwards.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.veltadex.mentor.feature.exoplayer.ExoVideoPlayerHelper
import com.veltadex.mentor.feature.meet.view.viewholder.MessageVoiceViewHolder
import java.lang.ref.WeakReference

class MeetVoicePlayHelper : Player.EventListener {

    private val exoVideoPlayerHelper: ExoVideoPlayerHelper = ExoVideoPlayerHelper(null, this, 0, "audio")
    private var url: String? = null
    /**
     * Held weakly so this helper does not keep a recycled or detached holder alive; get() may
     * return null, so every use is null-checked.
     */
    private var messageVoiceViewHolderWeakReference: WeakReference<MessageVoiceViewHolder?>? = null

    fun play(newUrl: String?, newMessageVoiceViewHolder: MessageVoiceViewHolder?) {
        // Tapping the message that is already playing returns here and does not restart it; a null
        // or empty URL always passes this check and is rejected on the next line.
        if (isPlaying(newUrl)) return
        if (newUrl.isNullOrEmpty()) return
        // The second data-source argument is the URL without its query part, e.g. "a.mp3?t=1"
        // gives "a.mp3"; a URL without "?" is passed unchanged.
        val index: Int = newUrl.indexOf("?")
        val substring: String = if (index != -1) {
            newUrl.substring(startIndex = 0, endIndex = index)
        } else {
            newUrl
        }
        exoVideoPlayerHelper.setDataSource(newUrl, substring)
        exoVideoPlayerHelper.initializePlayer()
        exoVideoPlayerHelper.start()
        url = newUrl
        // The old holder must be stopped before its reference is replaced, or it would keep
        // animating with nothing left to stop it.
        val oldHolder = messageVoiceViewHolderWeakReference?.get()
        oldHolder?.stopAnimation()
        messageVoiceViewHolderWeakReference = WeakReference(newMessageVoiceViewHolder)
        val holder = messageVoiceViewHolderWeakReference?.get()
        holder?.startAnimation()
    }

    /**
     * True only while the player reports playing and newUrl equals the last URL started; null or
     * empty gives false.
     */
    fun isPlaying(newUrl: String?): Boolean {
        val isPlaying: Boolean = exoVideoPlayerHelper.isPlaying()
        val isSameUrl: Boolean = if (newUrl.isNullOrEmpty()) {
            false
        } else {
            newUrl == url
        }
        return isPlaying && isSameUrl
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // 播放结束
        if (playbackState == Player.STATE_ENDED) {
            stopAnimation()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        super.onPlayerError(error)
        stopAnimation()
    }

    fun release() {
        exoVideoPlayerHelper.release()
        stopAnimation()
    }

    private fun stopAnimation() {
        url = null
        val oldHolder = messageVoiceViewHolderWeakReference?.get()
        oldHolder?.stopAnimation()
        messageVoiceViewHolderWeakReference = null
    }
}
