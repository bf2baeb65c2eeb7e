/*
 * Writes each ExoPlayer event it receives to GKLog at debug level under one tag, and changes no
 * player state. Most callbacks log their name plus a few fields. The state, repeat-mode and error
 * callbacks turn their int codes into constant names through if-else chains. A code outside those
 * chains is not logged at all.
 */
package com.veltadex.mentor.feature.exoplayer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.mentor.common.GKLog;

import java.util.Locale;

public final class LoggingPlayerEventListener implements Player.EventListener {

  private static final String TAG = "LoggingPlayerEventListener";

  /**
   * Shared prefix for the four state messages; each branch appends the flag and its state name.
   */
  private static final String ON_PLAYER_STATE_CHANGED_PLAY_WHEN_READY = "onPlayerStateChanged: playWhenReady = ";

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    // Logs only the period and window counts; the manifest and reason arguments are ignored.
    GKLog.d(TAG,
        "onTimelineChanged: " + "periodCount = " + timeline.getPeriodCount() + ", windowCount = " + timeline.getWindowCount());
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    // Only the event name is logged; neither the track groups nor the selections are printed.
    GKLog.d(TAG, "onTracksChanged");
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    GKLog.d(TAG, "onLoadingChanged: isLoading = " + isLoading);
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // Only the four STATE_ constants are matched, so any other playbackState value produces no log
    // line.
    if (playbackState == Player.STATE_IDLE) {
      GKLog.d(TAG, ON_PLAYER_STATE_CHANGED_PLAY_WHEN_READY + playWhenReady + ", playbackState = STATE_IDLE");
    } else if (playbackState == Player.STATE_BUFFERING) {
      GKLog.d(TAG, ON_PLAYER_STATE_CHANGED_PLAY_WHEN_READY + playWhenReady + ", playbackState = STATE_BUFFERING");
    } else if (playbackState == Player.STATE_READY) {
      GKLog.d(TAG, ON_PLAYER_STATE_CHANGED_PLAY_WHEN_READY + playWhenReady + ", playbackState = STATE_READY");
    } else if (playbackState == Player.STATE_ENDED) {
      GKLog.d(TAG, ON_PLAYER_STATE_CHANGED_PLAY_WHEN_READY + playWhenReady + ", playbackState = STATE_ENDED");
    }
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
    // A repeat mode other than OFF, ONE or ALL falls through every branch and is not logged.
    if (repeatMode == Player.REPEAT_MODE_OFF) {
      GKLog.d(TAG, "onRepeatModeChanged: repeatMode = REPEAT_MODE_OFF");
    } else if (repeatMode == Player.REPEAT_MODE_ONE) {
      GKLog.d(TAG, "onRepeatModeChanged: repeatMode = REPEAT_MODE_ONE");
    } else if (repeatMode == Player.REPEAT_MODE_ALL) {
      GKLog.d(TAG, "onRepeatModeChanged: repeatMode = REPEAT_MODE_ALL");
    }
  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    // Each error type reads its own accessor, so the logged cause always matches the type tested.
    if (error.type == ExoPlaybackException.TYPE_SOURCE) {
      GKLog.d(TAG, "onPlayerError: errorType = TYPE_SOURCE, error = " + error.getSourceException().toString());
    } else if (error.type == ExoPlaybackException.TYPE_RENDERER) {
      GKLog.d(TAG, "onPlayerError: errorType = TYPE_RENDERER, error = " + error.getRendererException().toString());
    } else if (error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
      GKLog.d(TAG, "onPlayerError: errorType = TYPE_UNEXPECTED," + "error = " + error.getUnexpectedException().toString());
    }
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    // The discontinuity reason is dropped; only the callback name is logged.
    GKLog.d(TAG, "onPositionDiscontinuity");
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    // The default locale sets the decimal separator, and %f prints six decimals, so speed 1.5 logs
    // as 1.500000 in an English locale.
    GKLog.d(TAG,
        String.format(Locale.getDefault(), "onPlaybackParametersChanged: playbackParameters = (speed: %f, pitch: %f)",
            playbackParameters.speed, playbackParameters.pitch));
  }
}
