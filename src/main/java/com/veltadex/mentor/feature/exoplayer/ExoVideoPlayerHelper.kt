/*
 * Drives an Android MediaPlayer while reporting through ExoPlayer's listener callbacks.
 * setDataSource stores the URL, and initializePlayer builds a fresh player and prepares it
 * asynchronously. start may be called before preparation finishes, because the wish to play is
 * kept in playWhenReady and acted on in the prepared callback. Each state change and error goes
 * first to the logging listener, then to the caller's listener. The expected order is
 * setDataSource, initializePlayer, start, then release; initializePlayer without a URL only
 * releases the old player.
 */
package com.veltadex.mentor.feature.exoplayer

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.view.SurfaceView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.veltadex.mentor.common.GKLog
import java.io.IOException

/**
 * Plays one media URL (voice messages, or video into [surfaceView] when given) and reports the
 * player states to [eventListener] the way ExoPlayer's Player.EventListener does. [tag] names
 * the player in the log; playback starts at [startPositionMs].
 */
class ExoVideoPlayerHelper(
        private val surfaceView: SurfaceView?,
        private val eventListener: Player.EventListener?,
        private val startPositionMs: Int,
        private val tag: String
) {

    private var player: MediaPlayer? = null
    private var url: String? = null
    private var cacheKey: String? = null
    /**
     * Records that playback was asked for, so a start before preparation is not lost; it is also
     * the flag passed with each reported state.
     */
    private var playWhenReady = false
    /**
     * True only from the prepared callback until the next release; start plays at once only when
     * it is set.
     */
    private var prepared = false
    private val loggingListener = LoggingPlayerEventListener()

    /** [cacheKey] is the URL without its query, the same media under a changing signature. */
    fun setDataSource(url: String?, cacheKey: String?) {
        this.url = url
        this.cacheKey = cacheKey
    }

    /** Replaces any previous player with one that loads the current data source. */
    fun initializePlayer() {
        releasePlayer()
        val source = url ?: return
        prepared = false
        playWhenReady = false
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            // Audio without a surface, as for voice messages, is tagged as speech; video is tagged
            // as movie content.
            mediaPlayer.setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(if (surfaceView == null) AudioAttributes.CONTENT_TYPE_SPEECH else AudioAttributes.CONTENT_TYPE_MOVIE)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build())
            surfaceView?.holder?.let { mediaPlayer.setDisplay(it) }
            mediaPlayer.setOnPreparedListener {
                prepared = true
                // The seek comes before ready is reported, so playback begins at startPositionMs
                // (3000 starts three seconds in); 0 or less starts at the beginning.
                if (startPositionMs > 0) it.seekTo(startPositionMs)
                notifyState(Player.STATE_READY)
                if (playWhenReady) it.start()
            }
            mediaPlayer.setOnCompletionListener {
                playWhenReady = false
                notifyState(Player.STATE_ENDED)
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            mediaPlayer.setOnErrorListener { _, what, extra ->
                GKLog.d(tag, "play error $what/$extra: $cacheKey")
                playWhenReady = false
                notifyError(IOException("MediaPlayer error $what/$extra"))
                true
            }
            mediaPlayer.setDataSource(source)
            notifyState(Player.STATE_BUFFERING)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            GKLog.d(tag, "cannot play $cacheKey: ${e.message}")
            notifyError(IOException(e))
        }
    }

    fun start() {
        playWhenReady = true
        val mediaPlayer = player ?: return
        if (prepared) {
            mediaPlayer.start()
            notifyState(Player.STATE_READY)
        }
    }

    /**
     * Reports the wish to play rather than the decoder's state: it is true right after start, even
     * while the player is still preparing.
     */
    fun isPlaying(): Boolean {
        return playWhenReady && player != null
    }

    fun release() {
        releasePlayer()
    }

    private fun releasePlayer() {
        val mediaPlayer = player ?: return
        player = null
        prepared = false
        playWhenReady = false
        try {
            // A reset that throws IllegalStateException is only logged, so release still runs.
            mediaPlayer.reset()
        } catch (e: IllegalStateException) {
            GKLog.d(tag, "reset: ${e.message}")
        }
        mediaPlayer.release()
        notifyState(Player.STATE_IDLE)
    }

    private fun notifyState(state: Int) {
        loggingListener.onPlayerStateChanged(playWhenReady, state)
        eventListener?.onPlayerStateChanged(playWhenReady, state)
    }

    /**
     * Errors are wrapped as a source ExoPlaybackException for both listeners, and then the player
     * is reported idle.
     */
    private fun notifyError(cause: IOException) {
        val error = ExoPlaybackException.createForSource(cause)
        loggingListener.onPlayerError(error)
        eventListener?.onPlayerError(error)
        notifyState(Player.STATE_IDLE)
    }
}
